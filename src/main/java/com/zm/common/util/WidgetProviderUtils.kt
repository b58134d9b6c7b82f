/*
 * Handles a home-screen widget provider expected at the class <package>.component.WidgetProvider.
 * One method counts placed widget instances and the other asks the launcher to pin a new one. Both
 * build the same ComponentName from the context's package name, so moving or renaming that class
 * affects both methods.
 */
package com.zm.common.util

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat

object WidgetProviderUtils {

    /**
     * Returns true only when at least one instance of the provider is placed. A null context or a
     * missing id array gives false. A passed-in manager is used as is; otherwise one is fetched
     * from the context.
     */
    fun checkHasWidgetProvider(context: Context?, appWidgetManager: AppWidgetManager? = null): Boolean {
        if (context?.packageName != null) {
            val providerClassName = "${context.packageName}.component.WidgetProvider"
            return if (appWidgetManager != null) {
                val myProvider = ComponentName(context.packageName, providerClassName)
                if ((appWidgetManager.getAppWidgetIds(myProvider)?.size ?: 0) > 0) {
                    true
                } else {
                    false
                }
            } else {
                // This lookup may return null, and the safe call then turns that into a count of
                // 0, which gives false.
                val widgetManager = ContextCompat.getSystemService(context, AppWidgetManager::class.java)
                val myProvider = ComponentName(context.packageName, providerClassName)
                if ((widgetManager?.getAppWidgetIds(myProvider)?.size ?: 0) > 0) {
                    true
                } else {
                    false
                }
            }
        } else return false
    }

    /**
     * Returns the launcher's answer to the pin request. It returns false below API 26, when
     * pinning is unsupported, or when an exception is caught.
     */
    fun setWidgetToHome(context: Context): Boolean {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val widgetManager = context.getSystemService(AppWidgetManager::class.java)
                val myProvider = ComponentName(context.packageName, "${context.packageName}.component.WidgetProvider")
                if (widgetManager.isRequestPinAppWidgetSupported) {
                    // With null extras and callback, the caller is never told whether the user
                    // actually placed the widget.
                    return widgetManager.requestPinAppWidget(myProvider, null, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return false
    }
}
