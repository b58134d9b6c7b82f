/*
 * Serves the mine module's user operations under a router path. It copies a user record into the
 * global Constants and token store, and starts WeChat authorization for login or binding. It also
 * loads the stored online user or replaces the stored user. init and updateUser both go through
 * saveUserInfo, so the globals match the record they handle.
 */
package com.XJ.module.mine.service

import android.content.Context
import android.widget.Toast
import app.device.AppTokenStore
import com.XJ.healthytreasure.wxapi.WxPayHelper
import com.XJ.module.mine.repository.UserDatabaseHelper
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.zm.common.router.KueRouter
import configs.Constants
import data.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.LoginStateLiveData
import livedata.UserLiveData
import service.IMineService

@Route(path = "/mine/service")
class MineService : IMineService {

    companion object {
        /**
         * 保存用户信息
         */
        fun saveUserInfo(user: UserInfoEntity) {
            Constants.UID = user.id
            Constants.USER_NAME = user.user_name
            Constants.COVER_URL = user.head_img ?: ""
            Constants.BIND_PHONE = user.bingPhone ?: ""
            Constants.BIND_WX = user.bingWx ?: ""
            Constants.INVITE_CODE = user.inviteCode ?: ""
            // member 0 marks a tourist; any other value, such as 1, makes IS_TOURIST false.
            Constants.IS_TOURIST = user.member == 0
            // The token is stored with its scheme prefix, so a token abc is saved as Bearer abc.
            AppTokenStore.saveToken("Bearer ${user.token}")
        }
    }

    /**
     * Reassigned from WxPayHelper at the start of each WeChat method, so it is set there before
     * use.
     */
    lateinit var iwxapi: IWXAPI

    override fun wechatLogin() {
        iwxapi = WxPayHelper.instance.wxApi
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(KueRouter.context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
        } else {
            val req = SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                state = "wechatLogin"
            }
            iwxapi.sendReq(req)
        }
    }

    override fun wechatBind(type: String) {
        iwxapi = WxPayHelper.instance.wxApi
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(KueRouter.context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
        } else {
            val req = SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                // The state comes back in WeChat's auth response; wechatBind_ plus type, such as
                // wechatBind_x for type x, marks a bind rather than a login.
                state = "wechatBind_$type"
            }
            iwxapi.sendReq(req)
        }
    }

    override fun initUserTemp(): Boolean {
        return UserInfoViewModel.getRepository().initUserTemp()
    }

    override fun init(context: Context?) {
        //获取缓存用户表信息
        GlobalScope.launch {
            // The database read runs on IO, and saveUserInfo then runs on the launching
            // dispatcher. Nothing is saved when no online user is stored.
            val onlineUser = withContext(Dispatchers.IO) {
                UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
            }
            onlineUser?.let { saveUserInfo(it) }
        }
    }

    override fun updateUser(user: UserInfoEntity) {
        GlobalScope.launch {
            saveUserInfo(user)
            withContext(Dispatchers.IO) {
                val database = UserDatabaseHelper.getInstance().userDatabase
                database.userInfoDao().deleteAll()
                database.userInfoDao().insert(user)
                // Only member 1 counts as logged in, so a tourist record with member 0 sets the
                // state to false.
                LoginStateLiveData.setLoginState(user.member == 1)
                UserLiveData.postValue(0)
            }
        }
    }
}
