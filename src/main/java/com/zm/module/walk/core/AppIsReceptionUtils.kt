/*
 * Reports whether this app is in the foreground, using the top running task on older Android
 * versions and the importance of its own process on newer ones.
 */
package com.zm.module.walk.core

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils

object AppIsReceptionUtils {

  fun isAppForeground(context: Context): Boolean {
    try {
      // On API 20 and below, an empty task list makes tasks[0] throw, which is caught and yields
      // true.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = am.getRunningTasks(1)
        val topActivity = tasks[0].topActivity
        val currentPackageName = topActivity?.packageName
        return !TextUtils.isEmpty(currentPackageName) && currentPackageName == context.packageName
      }
      val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      // A null process list gives false, but when no process matches the package name the loop
      // ends and the method returns true.
      val appProcesses = am.runningAppProcesses ?: return false
      for (app in appProcesses) {
        if (app.processName == context.packageName)
            return app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
      }
    } catch (e: Exception) {
    }
    // Treated as foreground when the state cannot be determined
    return true
  }
}
