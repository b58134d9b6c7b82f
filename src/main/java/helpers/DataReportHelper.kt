package helpers

import android.app.Application
import app.device.ApiService
import app.device.DeviceIdentity
import app.device.DeviceStore
import app.report.EventReporter
import com.XJ.healthytreasure.BuildConfig
import com.android.sdk.report.ReportConfig
import com.android.sdk.report.UserInfoProvider
import com.jalvono.frame.network.NetworkApi
import com.zm.common.BaseApplication
import configs.Constants
import data.BlackListEntity
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 活动与事件上报，交给 EventReporter：事件加参数表（campaign_id 等，按事件过黑名单后立即上报）与事件/子事件（入库按批上报）两种形式
 */
object DataReportHelper {

    val instance: DataReportHelper get() = this

    /** 第一次上报时建立 EventReporter，并取上报黑名单 */
    internal val reporter: EventReporter
        get() = EventReporter.instance ?: init(BaseApplication.app)

    @Synchronized
    fun init(app: Application): EventReporter {
        EventReporter.instance?.let { return it }
        if (DeviceStore.context == null) DeviceStore.initWithAppId(app, "", "")
        val config = ReportConfig().apply {
            debug = BuildConfig.DEBUG
            appId = DeviceIdentity.config?.appId ?: ""
        }
        val reporter = EventReporter.init(app, config, ReportUser)
        loadBlackList()
        return reporter
    }

    /** 黑名单在上报域名下 */
    private fun loadBlackList() {
        val host = DeviceIdentity.config?.activeHost ?: return
        NetworkApi.instance.create(ApiService::class.java, host).getBlackList().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val data = response.body()?.let { JSONObject(it).optJSONObject("data") } ?: return
                EventReporter.blackListConfig = Constants.gson.fromJson(data.toString(), BlackListEntity::class.java)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
            }
        })
    }

    fun report(event: String, params: Map<String, Any?>) {
        val map = HashMap<String, Any>()
        params.forEach { (k, v) -> if (v != null) map[k] = v }
        if (event.isNotEmpty()) map["act"] = event
        reporter.reportEvent(map)
    }

    fun report(en: String, subEn: String, vararg params: String) {
        reporter.reportSubEvent(en, subEn, params.toList(), true)
    }

    private object ReportUser : UserInfoProvider {
        override fun getUid(): String = Constants.UID.toString()

        override fun getLoginSource(): String = if (Constants.IS_TOURIST) "tourist" else "user"
    }
}
