package app

import app.device.AppConfig
import app.device.DeviceIdentity
import app.device.DeviceInfo
import android.os.Handler
import android.os.Looper
import com.XJ.healthytreasure.BuildConfig
import com.XJ.healthytreasure.MainActivity
import com.jalvono.frame.network.header.HeaderInterceptor
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.repository.http.HostInterceptor
import com.zm.common.repository.http.HttpCore
import com.zm.lib.skinmanager.SkinManager
import com.zm.sdk_badge.BadgeManager
import com.zm.sdk_badge.config.BradgeConfig
import configs.Constants
import configs.get
import configs.http
import helpers.anrguard.AnrHelper
import utils.skin.NetWorkSkinLoader

/** The app: sets up the HTTP client on its server's hosts, then the SDKs once the user agreement is accepted. */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        instance = this
        DeviceIdentity.init(this, AppConfig().apply {
            qid = Constants.QID
            appId = BuildConfig.APPLICATION_ID
            appHost = "https://server.example/"
            activeHost = "https://server.example/"
            secretKey = "SIGN_SECRET_PLACEHOLDER"
            app = "healthytreasure"
        })
        Kue.kue.http.configs {
            baseURL = "https://test-api.example/"
            hostKey = HOST_KEY
        }
        Kue.kue.http.configs {
            baseURL = "https://server.example/"
            hostKey = HOST_KEY
        }
        val interceptors = listOf(HostInterceptor(false), HeaderInterceptor())
        HttpCore.create(this, interceptors)
        Kue.kue.http.create(interceptors)
        super.onCreate()
        SkinManager.getInstance().init(this, NetWorkSkinLoader(this))
        SkinManager.getInstance().loadSkin("app_skin")
        DeviceIdentity.requestDeviceId { Constants.UDI = DeviceInfo.getUniqueDeviceId() }
        AnrHelper.installAnrGuard()
    }

    companion object {
        const val HOST_KEY = "server"

        @get:JvmName("instanceOf")
        lateinit var instance: MyApplication
            private set

        private var qidListenerRegistered = false

        @JvmStatic
        fun getInstance(): MyApplication = instance

        /** Asks for the channel id once; a changed qid is posted to the pages that load by it. Returns false if already asked. */
        @JvmStatic
        fun registerQidListener(): Boolean {
            if (qidListenerRegistered) return false
            qidListenerRegistered = true
            DeviceIdentity.requestQidOnce { changed, data ->
                data["qid"]?.let { Constants.QID = it }
                if (changed) LiveEventBus.get("key_myapplication_qid_change", Boolean::class.java).postAcrossProcess(true)
            }
            return true
        }

        /** Starts the device identity reports once the app is in use, and the app-icon badge with the server's config. */
        @JvmStatic
        fun initSdks() {
            DeviceIdentity.startPeriodicReports()
            DeviceIdentity.reportActive()
            Kue.kue.http.post {
                url = "common/badge/config"
                then { response ->
                    get(response, BradgeConfig::class.java)?.let { config ->
                        Handler(Looper.getMainLooper()).post {
                            BadgeManager.initialize(instance, MainActivity::class.java.name, config, instance.applicationInfo.icon)
                        }
                    }
                }
            }
        }
    }
}
