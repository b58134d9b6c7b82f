/*
 * Asks the home-screen launcher to pin this app's widget provider and returns the widget manager's
 * answer, or false when pinning cannot be requested.
 */
package utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

@Deprecated("")
object PinWidgetHelper {
    fun requestPinWidget(context: Context):Boolean {
        try {
            // Pin requests exist only from Android O, so older versions, launchers without pin
            // support and any exception all fall through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val appWidgetManager = context.getSystemService(AppWidgetManager::class.java)!!
                // 添加的 WidgetProvider 的名称
                val provider = ComponentName(context.packageName, "com.XJ.healthytreasure.component.WidgetProvider")
                if (appWidgetManager.isRequestPinAppWidgetSupported()) {//判断桌面launcher是否支持创建PinAppWidget
                    return appWidgetManager.requestPinAppWidget(provider, null, null) //发起创建widget的请求
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return  false;
    }
}
