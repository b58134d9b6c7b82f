/*
 * Manages the user account against the backend: creating a tourist (guest) account, phone and
 * WeChat login or binding, account deletion and reading user info. initTourist posts a tourist
 * request and replaces whatever is in the local user database with the returned entity. It then
 * pushes that entity to the shared observable and the login LiveData objects, and may fire a
 * one-time invitation reward request read from shared preferences. The WeChat flows first exchange
 * the authorization code with the WeChat OAuth endpoint over OkHttp, then pass the openid and
 * access token to sendToServer or sendToServerForBind. Phone login, user info, deletion and WeChat
 * login hand their results to request objects, several of which receive this repository itself.
 */
package com.XJ.module.mine.repository

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.XJ.module.mine.component.DeleteTipsDialog
import com.XJ.module.mine.service.MineService
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.core.Observable
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import configs.Constants
import configs.get
import configs.getErrorCode
import configs.getHttp
import configs.getSp
import data.BaseEntity
import data.UserInfoEntity
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CoinInfoLiveData
import livedata.LoginLiveData
import livedata.LoginStateLiveData
import livedata.UserLiveData
import livedata.WxBindStateLiveData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import service.IQueryBalanceService
import timber.log.Timber

/**
 * liveData receives each tourist entity written by initTourist; it is internal, so module classes
 * given this repository, such as the request objects below, can reach it.
 */
class UserInfoRepository(internal val liveData: Observable<UserInfoEntity>) {

    private val queryBalanceService  = ARouter.getInstance()
            .navigation(IQueryBalanceService::class.java)

    /**
     * The database is resolved on first access, so constructing the repository does no database
     * work.
     */
    val database: UserDatabase by lazy { UserDatabaseHelper.getInstance().userDatabase }
    /**
     * A single dialog instance is reused across every showDeleteDialog call, which is why that
     * method checks isAdded first.
     */
    private val deleteDialog = DeleteTipsDialog.newInstance()

    /**
     * 初始化游客
     */
    private fun initTourist(): Boolean {
        // Returns true only from inside apply, once both the post and the parse succeed; a null
        // response or failed parse falls through to return false.
        kotlin.run {
            getHttp(Kue.kue).run {//游客信息

                post(InitTouristRequest)?.let {

                    get(it, UserInfoEntity::class.java)?.apply {
                        // member = 0 marks a guest and online = 1 makes it the current user;
                        // logOutToTourist only acts when the stored user has member == 1.
                        this.member = 0
                        this.online = 1

                        MineService.saveUserInfo(this)


                        //数据变为离线,新用户写入
                        database.userInfoDao().deleteAll()
                        database.userInfoDao().insert(this)
                        //UI View-Model数据同步
                        liveData.post(this)
                        LoginStateLiveData.setLoginState(false)
                        UserLiveData.postValue(0)
                        // Reads the stored invitation JSON and a flag. With no code, the flag is
                        // simply cleared. With a code and the flag true, the flag is cleared
                        // before the request is launched, so the reward is requested at most once
                        // per set flag.
                        val refreshRWXI = getSp(Kue.kue).getBoolean("refreshRWXI", false)
                        val strRWXI = getSp(Kue.kue).getString("invitationCode", "")
                        if (strRWXI.isNullOrEmpty()) {
                            getSp(Kue.kue)?.edit()?.run {
                                putBoolean("refreshRWXI", false)
                                apply()
                            }
                        } else {
                            // A stored string that is not valid JSON throws here and leaves
                            // initTourist without returning.
                            var rwxi = JSONObject(strRWXI!!)
                            if (refreshRWXI) {
                                getSp(Kue.kue)?.edit()?.run {
                                    putBoolean("refreshRWXI", false)
                                    apply()
                                }
                                // The synchronous reward post runs on GlobalScope, so initTourist
                                // returns true before the reward result is known.
                                GlobalScope.launch {
                                    //发送任务完成请求

                                    val result = postRewardWXInvitation(rwxi)
                                    result?.let {
                                        // Only errorCode 0 refreshes the coin balance and sets
                                        // refreshFlags; null or any other code is only logged.
                                        if (it.errorCode != null && it.errorCode == 0) {
                                            //刷新余额
                                            CoinInfoLiveData.refresh()

                                            getSp(Kue.kue)?.edit()?.run {
                                                putBoolean("refreshFlags", true)
                                                apply()
                                            }


                                        }

                                        Timber.tag("OpenInstall").d("获取返回参数:" + it.errorCode + " & " + it.errorMessage)


                                    }
                                }


                            }
                        }

                        return true
                    }

                }
            }
        }
        return false
    }
    //完成任务
    fun postRewardWXInvitation(rwxi : JSONObject) : BaseEntity? {
        try {
            // A missing key gives an empty code, so no request is sent and null is returned; any
            // exception is logged and also yields null.
            var invitationCode =  if (rwxi.has("invitationCode"))rwxi.getString("invitationCode") else ""
            if (invitationCode.length > 0){
            Timber.tag("OpenInstall").d("用户填写别人的邀请码完成任务:" + invitationCode)
                getHttp(Kue.kue).run {//游客信息

                    val response = post(PostRewardWxInvitationRequest(invitationCode))
                    Timber.tag("OpenInstall").d(response?.data)
                    return response?.let {
                        get(it, BaseEntity::class.java)
                    }



                }
            }
        }catch (e: Exception){
            Timber.tag("OpenInstall").e(e)
        }
       return null
    }

    fun phoneLogin(phoneNumber: String, safeCode: String) {

        // The login result is handled inside PhoneLoginRequest, which is given this repository.
        getHttp(Kue.kue).run {//手机号登录
            post(PhoneLoginRequest(this@UserInfoRepository, phoneNumber, safeCode))
        }

    }
    //PHONE ENTITY
    fun bindPhoneNumber(phoneNumber: String,code: String): BaseEntity? {

        return getHttp(Kue.kue).post {
            baseURL = "http://test-api.example/"
            url = "/bind/phone"
            // synch is set, so the response is used directly as the value of post.
            synch = true

            data = mapOf(
                    "udi" to Constants.UDI,
                    "phone" to phoneNumber,
                    "code" to code
            )
        }?.let { get(it, BaseEntity::class.java) }?.let {

            // BIND_PHONE changes only on errorCode 0; other codes are returned unchanged, and a
            // failed request or parse returns null.
            if (it.errorCode == 0) {
                Constants.BIND_PHONE = phoneNumber
            }

            return@let it
        }

    }

    fun getUserInfo(): LiveData<UserInfoEntity?> {

        // A new LiveData is created per call and filled by GetUserInfoRequest, so each caller
        // observes its own result.
        val liveData = MutableLiveData<UserInfoEntity?>()
        getHttp(Kue.kue).run {//获取新的用户信息
            post(GetUserInfoRequest(liveData))
        }
        return liveData

    }

    fun sendCode(phoneNumber: String) {
        getHttp(Kue.kue).run {//验证码
            post(SendCodeRequest(phoneNumber))
        }


    }
    //WX AUTHORIZE
    fun loginByWechat(code: String) {
        // The one-time authorization code is exchanged with WeChat for an openid and access_token.
        val authorizeUrl =  "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" +
                code + "&grant_type=authorization_code"
        val urlConn = HttpUrl.parse(authorizeUrl)!!
        val httpBuilder = urlConn.newBuilder()
        val okHttpClient = OkHttpClient()
        val request = Request.Builder().url(httpBuilder.build()).get().build()
        val call = okHttpClient.newCall(request)
        // LoginLiveData goes to 0 when the exchange starts and to 2 on any failure path below.
        LoginLiveData.postValue(0)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("loginByWechat", e.message)
                //此处可以添加提示UI
                ToastUtils.toast("登录失败，请求微信错误")
                LoginLiveData.postValue(2)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A null body returns without posting, so LoginLiveData stays at 0.
                    if (response.body() == null) return
                    val jsonObject = JSONObject(response.body()?.string())
                    // getString throws when the key is absent, for example on a WeChat error
                    // reply; the catch below then posts 2.
                    val openId = jsonObject.getString("openid")//用户的唯一id
                    val accessToken = jsonObject.getString("access_token")
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                        // sendToServer runs on the OkHttp callback thread and completes before the
                        // openid and token are stored in Constants.
                        sendToServer(openId, accessToken)

                            Constants.WX_OPENID = openId
                            Constants.WX_ACCESS_TOKEN = accessToken


                    } else {
                        //                        微信无法登录，种种原因，
                        ToastUtils.toast("登录失败，微信openId或accessToken为null")
                        LoginLiveData.postValue(2)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.toast("登录失败，微信数据解析失败")
                    LoginLiveData.postValue(2)
                }
            }
        })
    }

    fun bindWechat(code: String,type: String) {
        val authorizeUrl =  "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" +
                code + "&grant_type=authorization_code"
        val urlConn = HttpUrl.parse(authorizeUrl)!!
        val httpBuilder = urlConn.newBuilder()
        val okHttpClient = OkHttpClient()
        val request = Request.Builder().url(httpBuilder.build()).get().build()
        val call = okHttpClient.newCall(request)

        call.enqueue(object : Callback {
            // Network failures post nothing to WxBindStateLiveData.
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                try {
                    if (response.body() == null) return
                    val jsonObject = JSONObject(response.body()?.string())
                    val openId = jsonObject.getString("openid")//用户的唯一id
                    val accessToken = jsonObject.getString("access_token")
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                        sendToServerForBind(openId, accessToken,type)

                            Constants.WX_OPENID = openId
                            Constants.WX_ACCESS_TOKEN = accessToken


                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Parse errors are reported as an entity with errorCode -1 and a message.
                    WxBindStateLiveData.postValue(UserInfoEntity().apply { errorCode = -1; errorMessage = "绑定失败，微信数据解析失败" })
                }
            }
        })
    }
    /**
     * Runs synchronously on the OkHttp callback thread when called from bindWechat; it posts the
     * result even when it is null.
     */
    fun sendToServerForBind(openId: String, accessToken: String, type: String) : BaseEntity? {

        getHttp(Kue.kue).run {
            val result = post(SendToServerForBindRequest(openId, accessToken,type))?.let {
                get(it, UserInfoEntity::class.java)
            }
            // A null result fails this check, so BIND_WX is set only on errorCode 0.
            if (result?.errorCode == 0) {
                Constants.BIND_WX = openId
            }
            WxBindStateLiveData.postValue(result)
            return result
        }
    }
    fun sendToServer(openId: String, accessToken: String) {
        getHttp(Kue.kue).run {
            // Login success and failure handling happens inside SendToServerRequest.
            post(SendToServerRequest(this@UserInfoRepository,openId, accessToken))
        }
    }

    internal fun showDeleteDialog() {
         try {
             // The shared instance is dismissed first when already added, so it is not shown
             // twice; any throwable from showing is ignored.
             if(deleteDialog.isAdded) {
                 deleteDialog.dismissAllowingStateLoss()
             }

             deleteDialog.setTips("该账号已注销，如有疑问请联系在线客服")
             deleteDialog.show(BaseActivity.activity.supportFragmentManager,"shoesAddition")


         }catch (throwable : Throwable){

         }

    }

    // -----------对外暴露的函数------------

    fun initUserTemp(): Boolean {
        // Unlike initUser, this always creates a new tourist and returns whether that succeeded.
        return initTourist()
    }

    /**
     * 本地没有在线用户时初始化游客
     */
    fun initUser() {
        try {
            // A tourist is created only when no online user is stored; errors are printed, not
            // rethrown.
            if (database.userInfoDao().getOnlineUser() == null) {
                initTourist()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 会员退出登录, 切换为游客
     */
    fun logOutToTourist() {
        // Runs in the background; returns without changes when no user is online or the online
        // user is not a member.
        GlobalScope.launch {
            try {
                val online = database.userInfoDao().getOnlineUser()
                if (online == null || online.member != 1) {
                    return@launch
                }
                // Removes the member row by Constants.UID before initTourist clears the table and
                // inserts the new tourist.
                database.userInfoDao().deleteByUid(Constants.UID)
                initTourist()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun userDelete() {
        getHttp(Kue.kue).run {
            // Deletion results are handled by UserDeleteRequest, which can use this repository's
            // showDeleteDialog.
            post(UserDeleteRequest(this@UserInfoRepository))
        }
    }

    fun getContractQQ(): String {
        // Synchronous GET; the caller blocks until the response arrives.
        val response = getHttp(Kue.kue).get {
            url = "/getContactQQ"
            synch = true
        }
        // 请求失败时使用默认QQ号
        return if (response != null && getErrorCode(response) == 0) {
            JSONObject(response.data).getString("data")
        } else {
            "123456789"
        }
    }
}
