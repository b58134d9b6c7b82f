/*
 * Wraps the app's server calls for the main screen, plus the preference values those calls read or
 * write. A method that sets synch = true reads the response returned by post and gives its result
 * back directly. The other methods pass then/catch callbacks to post and publish results through
 * MutableLiveData.postValue, so callers observe the returned LiveData rather than a return value.
 * Preference keys link the calls: uploadCID reads the stored vendor push ids, getNavTabs caches
 * the navigation config under SP_NAV_CONFIG, and initStep writes the step baseline keys.
 */
package com.XJ.healthytreasure.repository

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.XJ.healthytreasure.data.HuaweiSwitchEntity
import com.XJ.healthytreasure.data.InitStepModel
import com.XJ.healthytreasure.data.NavTabEntity
import com.XJ.healthytreasure.data.ReviewStateEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.module.share.data.NewShareQrcodeEntity
import configs.Constants
import configs.get
import configs.getArray
import configs.errorCode
import configs.getErrorCode
import configs.getHttp
import configs.getSp
import data.AsyTimeEntity
import data.BaseEntity
import org.json.JSONObject
import timber.log.Timber
import utils.JsonUtils
import java.net.URLEncoder

object MainRepository {
    /** 上传推送 cid */
    fun uploadCID() {
        // udi is always sent, as an empty string when Constants.UDI is null, so the map is never
        // empty.
        val data = mutableMapOf<String, String>().apply {
            put("udi", Constants.UDI ?: "")
        }
        // Each vendor id is added only when it is stored and non-empty. If only GETUI_CID and
        // XM_CID are present, the request carries udi, getui_cid and xm_cid.
        val getuiCid = Kue.kue.getSp().getString("GETUI_CID", "")
        if (!getuiCid.isNullOrEmpty()) {
            data["getui_cid"] = getuiCid
            Timber.tag("uploadCID").d("getui_cid:$getuiCid")
        }
        val oppoCid = Kue.kue.getSp().getString("OPPO_CID", "")
        if (!oppoCid.isNullOrEmpty()) {
            data["oppo_cid"] = oppoCid
            Timber.tag("uploadCID").d("oppo_cid:$oppoCid")
        }
        val vivoCid = Kue.kue.getSp().getString("VIVO_CID", "")
        if (!vivoCid.isNullOrEmpty()) {
            data["vivo_cid"] = vivoCid
            Timber.tag("uploadCID").d("vivo_cid:$vivoCid")
        }
        val huaweiCid = Kue.kue.getSp().getString("HUAWEI_CID", "")
        if (!huaweiCid.isNullOrEmpty()) {
            data["huawei_cid"] = huaweiCid
            Timber.tag("uploadCID").d("huawei_cid:$huaweiCid")
        }
        val xmCid = Kue.kue.getSp().getString("XM_CID", "")
        if (!xmCid.isNullOrEmpty()) {
            data["xm_cid"] = xmCid
            Timber.tag("uploadCID").d("xm_cid:$xmCid")
        }
        // No result is read back; the request goes out through UploadCidRequest with the assembled
        // map.
        Kue.kue.getHttp().post(UploadCidRequest(data, "uploadCID"))
    }

    /** 获取底部导航 */
    fun getNavTabs(): List<NavTabEntity>? {
        val response = Kue.kue.getHttp().post {
            url = "common/nav/getNewNav"
            synch = true
        }
        // A missing response leaves tabs null, which sends control to the fallback branch below.
        var tabs: List<NavTabEntity>? = if (response != null) {
            getArray(response, NavTabEntity::class.java)
        } else {
            null
        }
        // Fewer than 3 server tabs counts as no update. For example, with 2 tabs returned, the
        // stored config is used if it parses to at least 3 tabs; otherwise Constants.SP_NAV_CONFIG
        // is used.
        if (response == null || tabs.isNullOrEmpty() || tabs.size < 3) {
            //没有新的底部导航栏或者返回的网络数据少于3以读取本地sp以否则不保存新的导航栏到sp
            var navConfig = Kue.kue.getSp().getString("SP_NAV_CONFIG", "")
            if (StringUtils.isEmpty(navConfig)) {
                //默认配置
                navConfig = Constants.SP_NAV_CONFIG
                // jsonToList reads the "data" field, so both the default constant and the stored
                // string must be objects that carry that field.
                tabs = jsonToList(navConfig)
            } else {
                val spTabs = jsonToList(navConfig)
                //判断二次读取sp出来的导航栏是否有问题,如果有问题,则用默认的
                if (spTabs == null || spTabs.size < 3) {
                    navConfig = Constants.SP_NAV_CONFIG
                    tabs = jsonToList(navConfig)
                } else {
                    tabs = spTabs
                }
            }
        } else {
            //保存新的底部导航栏配置
            val spConfig = Kue.kue.getSp().edit()
            // The raw response body is cached, so a later fallback can parse its "data" field.
            // This branch runs only after at least 3 tabs parsed, so it never caches a shorter
            // list.
            spConfig.putString("SP_NAV_CONFIG", response.data)
            spConfig.apply()
        }
        return tabs
    }

    /** 刷新token */
    fun getToken(): LiveData<Boolean> {
        // The LiveData is returned before the request finishes; it later receives true on success
        // or false on failure.
        val liveData = MutableLiveData<Boolean>()
        Kue.kue.getHttp().post {
            url = "common/refresh"
            then {
                liveData.postValue(true)
            }
            `catch` {
                liveData.postValue(false)
            }
        }
        return liveData
    }

    /** 获取极光推送开关 */
    fun getJGSwitch(): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        Kue.kue.getHttp().post {
            url = "common/push/aurora_state"
            synch = false
            then {
                try {
                    // A null entity, or any state other than "1", yields false. A parse exception
                    // also yields false instead of leaving observers without a value.
                    val entity = get(it, HuaweiSwitchEntity::class.java)
                    liveData.postValue(entity?.state == "1")
                } catch (e: Exception) {
                    liveData.postValue(false)
                }
            }
            `catch` {
                liveData.postValue(false)
            }
        }
        return liveData
    }


    fun newShareCode(): LiveData<NewShareQrcodeEntity> {
        val liveData = MutableLiveData<NewShareQrcodeEntity>()
        Kue.kue.getHttp().post {
            url = "/shareQrcode/switchShare"
            synch = false
            then {
                get(it, NewShareQrcodeEntity::class.java)?.let { entity -> liveData.postValue(entity) }
            }
        }
        return liveData
    }


    fun getAsyTime(): AsyTimeEntity? {
        val response = Kue.kue.getHttp().post {
            url = "/getAsyncTime"
            // An empty manufacturer encodes to an empty string, so that case falls back to the
            // encoded Build.BRAND.
            val manufacturer = Build.MANUFACTURER
            // 厂商名为空时改用品牌名
            data = mapOf(
                "device_brand" to if (!URLEncoder.encode(manufacturer, "UTF-8").isNullOrEmpty()) {
                    URLEncoder.encode(manufacturer, "UTF-8")
                } else {
                    URLEncoder.encode(Build.BRAND, "UTF-8")
                }
            )
            synch = true
        }
        // A missing response or a non-zero errorCode gives null before any parsing. A parse
        // exception also gives null.
        if (response == null || response.errorCode != 0) return null
        return try {
            get(response, AsyTimeEntity::class.java)
        } catch (e: Exception) {
            null
        }
    }


    fun initStep() {
        Kue.kue.getHttp().post {
            url = "walk/step/getInitStep"
            synch = false
            then {
                // A null model ends the callback without touching preferences. InitStep and
                // StepSum both receive the server value, which is stored as 0 when null, and
                // InitStepSaveTime records the current epoch millis.
                val model = get(it, InitStepModel::class.java) ?: return@then
                val sp = Kue.kue.getSp().edit()
                sp.putLong("InitStep", model.initStep?.toLong() ?: 0)
                sp.putLong("InitStepSaveTime", System.currentTimeMillis())
                sp.putLong("StepSum", model.initStep?.toLong() ?: 0)
                LogUtils.tag("AboutStep").d("step from server  = ${model.initStep ?: 0}")
                sp.apply()
            }
        }
    }


    fun getReviewState(): ReviewStateEntity? {
        val response = Kue.kue.getHttp().post {
            url = "/huawei/switchStatus"
            synch = true
        }
        // This returns null only when there is no response. Exceptions from get are not caught
        // here.
        return response?.let {
            get(it, ReviewStateEntity::class.java)
        }
    }

    fun jsonToList(str: String): List<NavTabEntity>? {
        // Malformed input, or input without a "data" key, makes JSONObject throw, and getNavTabs
        // does not catch it. The cast returns null when the result is not a List, but element
        // types are not checked at runtime.
        val type = object : TypeToken<List<NavTabEntity?>?>() {}.type
        val dataJson = JSONObject(str).get("data").toString()
        return Gson().fromJson<Any>(dataJson, type) as? List<NavTabEntity>
    }


    fun postRewardWXInvitation(invitation: JSONObject): BaseEntity? {

        // A missing or empty invitationCode returns null without any request. Exceptions from
        // reading the code or from the request are logged and also give null.
        if (invitation.has("invitationCode")) {
            return try {
                val invitationCode = invitation.getString("invitationCode")
                if (invitationCode.isNotEmpty()) { //假如有邀请码，则是用户填写了别人的邀请码
                    Timber.tag("OpenInstall").d("用户填写别人的邀请码完成任务:$invitationCode")
                    val response = Kue.kue.getHttp().post(InvitationCodeRequest(invitationCode))
                    response?.let {
                        get(it, BaseEntity::class.java)
                    }
                } else null
            } catch (e: java.lang.Exception) {
                Timber.tag("OpenInstall").e(e)
                null
            }
        }
        return null
    }


    fun postCompetitor(): Map<String, Any?>? {
        val response = Kue.kue.getHttp().post {
            url = "common/jp"
            synch = true
            data = mapOf(
                "ver" to Constants.VERSION,
                "qid" to Constants.QID
            )
        }
        // The body is parsed twice: first the outer JSON, then its "data" field as a string
        // holding another JSON object, which JsonUtils.toMap converts. A blank or absent data
        // field, or any parse error, gives null.
        if (response == null || response.errorCode != 0) return null
        return try {
            val js = JSONObject(response.data)
            if (js.has("data")) {
                val dataStr = js.getString("data")
                if (!dataStr.isNullOrBlank() && dataStr.isNotEmpty()) {
                    JsonUtils.toMap(JSONObject(dataStr))
                } else null
            } else null
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }


}
