package repository

import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.HttpResponse
import configs.Constants
import configs.errorCode
import configs.getArray
import configs.http
import data.SysNotifyEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * 系统定时通知：通知列表、点击上报、通知金币奖励
 */
object SysNotifyRepository {

    /** 获取今天的定时通知(同步请求) */
    fun getNotifyData(): List<SysNotifyEntity?>? {
        val response = Kue.kue.http.post {
            url = "/sysNotify/getNotifyList"
            data = mapOf("udi" to Constants.UDI)
            synch = true
        }
        if (response == null || response.errorCode != 0) return null
        return getArray(response, SysNotifyEntity::class.java)
    }

    /** 上报通知点击 */
    fun reportNotifyClick(notifyId: Int?, showId: Int?, adType: Int?) {
        Kue.kue.http.post {
            url = "/sysNotify/click"
            data = mapOf("udi" to Constants.UDI, "notify_id" to notifyId, "show_id" to showId, "ad_type" to adType)
            then {
                Timber.tag("SysNotify").d("notify click reported: $notifyId")
            }
            `catch` {
                Timber.tag("SysNotify").e(it)
            }
        }
    }

    /** 领取通知金币，callback 在主线程收到服务器发放的金币数 */
    fun requestReward(notifyId: Int, showId: Int, type: Int, callback: (Int?) -> Unit) {
        Kue.kue.http.post {
            url = "/sysNotify/reward"
            data = mapOf("udi" to Constants.UDI, "notify_id" to notifyId, "show_id" to showId, "type" to type)
            then { onMain(callback, coinOf(it)) }
            `catch` { onMain(callback, null) }
        }
    }

    /** 通知金币翻倍，callback 在主线程收到翻倍发放的金币数 */
    fun requestRewardDouble(notifyId: Int, showId: Int, callback: (Int?) -> Unit) {
        Kue.kue.http.post {
            url = "/sysNotify/rewardDouble"
            data = mapOf("udi" to Constants.UDI, "notify_id" to notifyId, "show_id" to showId)
            then { onMain(callback, coinOf(it)) }
            `catch` { onMain(callback, null) }
        }
    }

    private fun coinOf(response: HttpResponse): Int? {
        if (response.errorCode != 0) return null
        return JSONObject(response.data).optJSONObject("data")?.optInt("coin")
    }

    private fun onMain(callback: (Int?) -> Unit, coin: Int?) {
        GlobalScope.launch(Dispatchers.Main) { callback(coin) }
    }
}
