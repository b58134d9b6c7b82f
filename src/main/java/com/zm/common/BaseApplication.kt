/*
 * Sets up the process-wide application. It publishes itself through the companion's app and base,
 * runs SDK setup only once a stored agreement flag is true, and initialises ARouter on every
 * start. onCreate must assign app before initSDK runs, because initSDK reads app.contentResolver.
 * initSDK then gives each non-main process its own WebView data, installs crash handling in
 * release builds and marks listed development devices for Bugly.
 */
package com.zm.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.Bugly
import com.zm.common.util.LogUtils
import com.zm.module_common.BuildConfig
import com.zm.module_common.R
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

open class BaseApplication : Application() {

    /**
     * The lazy delegate is held by this application instance, so one SharedPreferences is created
     * on first access and the same one is returned for every Kue receiver after that.
     */
    val Kue.sp: SharedPreferences by lazy {
        getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE)
    }
    companion object {

        val applicationId: String = "com.XJ.healthytreasure"

        var base: BaseApplication? = null

        var app: Application by Weak()
    }

    /**
     * 获取进程名称
     */
    protected fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        var line: String? = null
        try {
            // Reads the first line of the process command line and strips spaces, control
            // characters and NUL padding from both ends; any failure while reading gives null, and
            // a failure while closing is ignored.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            line = reader.readLine()
            if (!TextUtils.isEmpty(line)) {
                line = line!!.trim { it <= ' ' }
            }
        } catch (ex: Throwable) {
            return null
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (ex: IOException) {
            }

        }
        return line
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("JiGuangWake", "BaseApplication onCreate")
        LogUtils.logAuto(this)
        app = this
        base = this
        // With no stored value the flag defaults to false, so SDK setup is skipped until the
        // agreement flag has been saved as true.
        val isShow: Boolean = Kue.kue.sp.getBoolean("isShowedUserAgreement",false)
        if(isShow) initSDK()
        //调试模式
        if (BuildConfig.DEBUG) {
            ARouter.openLog() // 打印日志
            ARouter.openDebug() // 开启调试模式
        }
        ARouter.init(app)

    }

    fun initSDK(){

        Log.e("------------>","------------>initSDK")
        // 非主进程的 WebView 使用独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(android.os.Process.myPid())
            // WebView.setDataDirectorySuffix must be called before the process first creates a
            // WebView; the main process, whose name equals applicationId, keeps the default
            // directory.
            if (processName != null && applicationId != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        if(!BuildConfig.DEBUG){
            doneCrash()
        }
        /***Bugly 是否开启开发设备*/
            val developDeviceIds = resources.getStringArray(R.array.developDeviceId)
            val myId = Settings.System.getString(app.contentResolver, Settings.Secure.ANDROID_ID);
            // With no readable device id, no Bugly development flag is set; otherwise the loop
            // stops at the first configured id that matches.
            if (TextUtils.isEmpty(myId)) return
            for (developDeviceId in developDeviceIds) {
                val isDevelop = (developDeviceId == myId)
                if (isDevelop) {
                    Bugly.setIsDevelopmentDevice(applicationContext, true)
                    break
                }
            }


    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs here so that secondary dex files are loaded before onCreate touches any of their
        // classes.
        MultiDex.install(base);

    }

    private fun doneCrash(){

        val delayRunnable =  DoneCrashRunnable()
        Handler(Looper.getMainLooper()).post(delayRunnable)

        // Replaces the default handler for every thread; each uncaught throwable is wrapped in a
        // CrashReportRunnable and posted to the main looper.
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(t: Thread, e: Throwable) {
                val crashRunnable = CrashReportRunnable(e)
                Handler(Looper.getMainLooper()).post(crashRunnable)
            }

        })
    }
}
