/*
 * Queues app-launch requests and polls them with one shared countdown. enqueueApk stores a
 * "package|wakeUp|receiver" entry and, if no timer is running, starts one that ticks every second
 * for timeout milliseconds. Each tick, and the finish, checks only the newest entry. Once that
 * package is installed and this app's process is in the foreground, the entry goes to
 * DownloadAPKReceiver.openOrLaunchApp and is removed. isRunning is the shared flag that keeps a
 * single timer alive at a time.
 */
package utils.download

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.annotation.CallSuper
import com.zm.common.util.LogUtils

abstract class ApkDownloadListener : DownloadListener {
    companion object {
        var tag ="ApkDownloadListener"
        @Volatile
        var isRunning = false
        var timer: CountDownTimer? = null // 倒计时60秒，一次1s
        var timeout = (60 * 1000).toLong()
        /**
         * Fields are joined with "|", so a value containing "|" would shift the split fields read
         * in checkInstalledApk.
         */
        val apkList  :MutableList<String> = ArrayList()
        @CallSuper
        fun enqueueApk(context: Context, wakeUp: String, packageName:String,receiver:Boolean ) {
            synchronized(this){
                apkList.add("$packageName|$wakeUp|$receiver")
            }
            if (isRunning) {
                return
            }
            isRunning = true
            timer = object : CountDownTimer(timeout, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    LogUtils.tag(tag).d("剩余倒计时:$millisUntilFinished")
                    checkInstalledApk(context)
                }
                override fun onFinish() {
                    LogUtils.tag(tag).d("倒计时结束")
                    isRunning = false
                    checkInstalledApk(context)
                }
            }
            timer?.start()
        }

        private fun checkInstalledApk(context: Context) {
            if (apkList.isEmpty()) {
                return
            }
            // Entries are checked newest first: with [a, b] queued, b must launch before a is ever
            // checked.
            val split = apkList.get(apkList.size-1).split("|")

            var packageInfo: PackageInfo? = null
            try {
                // getPackageInfo throws when the package is absent; the catch leaves packageInfo
                // null, which is read as not installed.
                packageInfo = context.packageManager.getPackageInfo(split.get(0), 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val isInstall = packageInfo != null
            LogUtils.tag(tag).d("是否已安装:$isInstall")
            if (isInstall) {
                val inFront = isAppInForeground(context)
                LogUtils.tag(tag).d("是否在前台:$inFront")
                if (inFront) {
                    DownloadAPKReceiver.openOrLaunchApp(split.get(1), context, split.get(0), split.get(2).toBoolean())
                    synchronized(this){
                        // remove(element) drops the earliest equal string, so with duplicate
                        // entries an older copy is removed and the newest stays last.
                        apkList.remove(apkList.get(apkList.size-1))
                    }
                }
            }
        }

        /**
         * 判断app是否处于前台
         */
        private fun isAppInForeground(ctx: Context): Boolean {
            try {
                val am =
                        ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // API 20 and below read the top task's package; newer releases check the running
                // process's importance instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    val info =
                            am.getRunningTasks(1)
                    val cn =
                            info[0].topActivity
                    val currentPackageName =
                            cn!!.packageName
                    return if (TextUtils.isEmpty(currentPackageName)) false else currentPackageName == ctx.packageName
                } else {
                    val appProcesses =
                            am.runningAppProcesses ?: return false
                    // only the first reported process is checked
                    for (appProcess in appProcesses) {
                        return appProcess.processName == ctx.packageName && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    }
                }
            } catch (e: Exception) {
                // Any failure counts as foreground, so checkInstalledApk still launches an
                // installed app.
                return true
            }
            return true
        }
    }

}
