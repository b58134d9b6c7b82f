/*
 * WalkRepository is a singleton that wraps the walk module's server calls: saving and exchanging
 * steps, floating coins, home popups, earning tasks, activities, floating red packets and coin
 * bubbles. Each call goes through the shared client from getHttp(Kue.kue), and many send
 * Constants.UDI. Calls marked synch = true block the caller and return a parsed value, or null or
 * 0 when there is no response. The other calls return a LiveData at once, which later receives the
 * parsed result from then, or null from catch. Several methods toast the server's error message
 * whenever it is non-empty, even on success.
 */
package com.zm.module.walk.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.HttpResponse
import com.zm.common.util.ToastUtils
import com.zm.module.walk.data.ActivityBubbleEntity
import com.zm.module.walk.data.CanExchangeCoin
import com.zm.module.walk.data.FloatRedPackageList
import com.zm.module.walk.data.MessageList
import com.zm.module.walk.data.NewActivityAll
import com.zm.module.walk.data.RandomCoin
import com.zm.module.walk.data.TaskEntity
import com.zm.module.walk.data.WalkMessage
import configs.Constants
import configs.get
import configs.getArray
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp
import data.BaseEntity
import org.json.JSONObject
import timber.log.Timber

object WalkRepository {
    private var lazyReportTime: Long = 0

    //查询用户可以兑换的金币步数
    fun canExchangeCoin(): CanExchangeCoin? {

        // Blocks until the server answers; a null response gives a null result rather than an
        // exception.
        val response: HttpResponse? = getHttp(Kue.kue).post {
            url = "/step/getReceivedCoin"
            data = mapOf("udi" to Constants.UDI)
            synch = true
        }
        return if (response != null) {
            response.get<CanExchangeCoin>()
        } else {
            null
        }
    }

    /**
     * 保存步数
     */
    fun saveStep(step: Long, newStep: Long) {
        // A zero step count sends nothing and leaves the StepChange flag untouched, so a later
        // call still sees the change.
        if (step == 0L) {
            return
        }
        // No then or catch is attached, so the outcome is never checked and StepChange is cleared
        // below whether or not the save succeeded.
        getHttp(Kue.kue).post {
            url = "/userStep/saveStep"
            data = mapOf("step" to step, "newStep" to newStep)
        }
        val editor = getSp(Kue.kue).edit()
        editor.putBoolean("StepChange", false)
        editor.apply()
    }

    /**
     *  兑换金币
     *  @return 金币
     */
    fun exchangeStep(step: Int): Int {
        // Every failure returns 0: no response, a non-zero error code, a blank body, an empty data
        // array, or any JSON exception caught below.
        try {
            val response: HttpResponse? = getHttp(Kue.kue).post {
                url = "/step/exchange"
                data = mapOf("udi" to Constants.UDI, "step" to step)
                synch = true
            }
            response?.let {
                val msg = it.getErrorMessage()
                if (!msg.isNullOrEmpty()) {
                    ToastUtils.toast(msg)
                }
                val errorCode = it.getErrorCode()
                //兑换金币
                if (errorCode == 0) {
                    val dataStr = it.data
                    if (dataStr.isNullOrEmpty() || dataStr.isBlank()) {
                        return 0
                    }
                    val dataJson = JSONObject(dataStr)
                    // When data is an empty JSON array, its string form is "[]" and getJSONObject
                    // would throw, so 0 is returned first. For example, {"data":{"coin":50}}
                    // returns 50.
                    if (dataJson.getString("data") == "[]") {
                        return 0
                    }
                    return dataJson.getJSONObject("data").getInt("coin")
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return 0
    }

    /**
     * 获取悬浮金币
     */
    fun getCoinList(): LiveData<List<RandomCoin>> {
        // The LiveData is returned before the request finishes; observers get the coin list, or
        // null if the request fails.
        val liveData = MutableLiveData<List<RandomCoin>>()
        getHttp(Kue.kue).post {
            url = "/getRandomCoin/getCoinList"
            data = mapOf("udi" to Constants.UDI)
            then {
                liveData.postValue(it.getArray<RandomCoin>())
            }
            catch {
                liveData.postValue(null)
            }
        }
        return liveData
    }

    /**
     * 获取首页弹窗
     */
    fun getMessage(from: String): LiveData<WalkMessage> {
        val liveData = MutableLiveData<WalkMessage>()
        getHttp(Kue.kue).get {
            url = "/message?from=$from"
            then {
                // Only the first message is posted, so a list of three yields just its head; a
                // null or empty list posts null.
                val msgList: MessageList = it.get()
                liveData.postValue(
                    if (msgList.list.isNullOrEmpty())
                        null
                    else {
                        msgList.list!![0]
                    }
                )
            }
            catch {
                liveData.postValue(null)
            }
        }
        return liveData
    }

    /**
     * 领取金币
     */
    fun addCoin(position: Int, coin: Int, addDouble: Int = 0): BaseEntity? {
        // addDouble defaults to 0 and is sent as add_double.
        val response: HttpResponse? = getHttp(Kue.kue).post {
            url = "/getRandomCoin/addCoin"

            data = mapOf(
                "position" to position,
                "coin" to coin,
                "udi" to Constants.UDI,
                "add_double" to addDouble
            )

            synch = true
        }
        response?.let {
            val msg = it.getErrorMessage()
            if (!msg.isNullOrEmpty()) {
                ToastUtils.toast(msg)
            }
        }
        Timber.tag("WalkRepository").d(response?.getErrorCode().toString())
        Timber.tag("WalkRepository").d(response?.data)
        // The body is parsed whenever a response exists, even when the error code is non-zero; a
        // missing response returns null.
        return response?.get<BaseEntity>()
    }

    /**
     * 获取赚钱任务
     */
    fun getTasks(): List<TaskEntity>? {
        val response: HttpResponse? = getHttp(Kue.kue).post {
            url = "/bddTask/getTasks"
            synch = true
        }
        // Returns null when there is no response, so callers must tell that apart from an empty
        // task list.
        return response?.getArray<TaskEntity>()
    }

    /**
     * 获取运营活动
     */
    fun getNewActivityList(): LiveData<NewActivityAll> {
        val liveData = MutableLiveData<NewActivityAll>()
        getHttp(Kue.kue).get {
            url = "/homePage/getNewActivityList"
            then {
                liveData.postValue(it.get<NewActivityAll>())
            }
            catch {
                liveData.postValue(null)
            }
        }
        return liveData
    }

    /**
     * 获取悬浮红包
     */
    fun getUserFloatRedPackage(): FloatRedPackageList? {
        val response: HttpResponse? = getHttp(Kue.kue).get {
            url = "/floatRedPackage/getUserFloatRedPackage"
            synch = true
        }
        return if (response != null) {
            // Parses the floating red packet list only when the server responded; otherwise this
            // returns null.
            response.get<FloatRedPackageList>()
        } else {
            null
        }
    }

    fun addFloatRedPackageCoin(position: Int): Boolean {
        val response: HttpResponse? = getHttp(Kue.kue).post {
            url = "/floatRedPackage/addCoin"
            data = mapOf("position" to position)
            synch = true
        }
        response?.let {
            val msg = it.getErrorMessage()
            if (!msg.isNullOrEmpty()) {
                ToastUtils.toast(msg)
            }
        }
        // The error code is null when there is no response, so a missing response and a server
        // error both give false.
        val errorCode = response?.getErrorCode()

        return errorCode != null && errorCode == 0
    }

    /**
     * 金币气泡
     */
    fun getActivityCoin(): LiveData<List<ActivityBubbleEntity>> {
        val liveData = MutableLiveData<List<ActivityBubbleEntity>>()
        // The request sends no data and reports through the returned LiveData, with null on
        // failure.
        getHttp(Kue.kue).post {
            url = "/activityBubble/getActivityBubble"
            then {
                liveData.postValue(it.getArray<ActivityBubbleEntity>())
            }
            catch {
                liveData.postValue(null)
            }
        }
        return liveData
    }
}
