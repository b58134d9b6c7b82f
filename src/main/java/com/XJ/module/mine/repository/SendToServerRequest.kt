/*
 * Logs in with an open id and access token, then spreads the result across shared LiveData
 * objects, toasts and the local database. The then handler branches on the server's error code:
 * 1000 posts a placeholder entity flagged to bind a phone, 0 parses the user and either shows the
 * delete dialog or saves the user as online, and any other code reports failure. LoginLiveData
 * receives 1 on success and 2 on every failure path, including errors routed to catch.
 */
package com.XJ.module.mine.repository

import com.XJ.module.mine.service.MineService
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.util.ToastUtils
import app.device.DeviceIdentity
import configs.getErrorCode
import configs.getErrorMessage
import data.UserInfoEntity
import livedata.LoginLiveData
import livedata.LoginStateLiveData
import livedata.UserLiveData

class SendToServerRequest(
    private val repository: UserInfoRepository,
    private val openId: String,
    private val accessToken: String
) :
    (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.baseURL = "https://server.example/"
        request.url = "common/login/wx"
        request.data = (
            mapOf(
                "open_id" to openId,
                "access_token" to accessToken,
                "udi" to configs.Constants.UDI
            )
        )
        request.then {
            // 1000: the account has to bind a phone number first
            if (getErrorCode(it) == 1000)
            {
                // The empty fields only fill the constructor; observers of repository.liveData get
                // the need_bind_phone flag set to true.
                var userInfoEntity= UserInfoEntity("", "", "")
                userInfoEntity.need_bind_phone=true
                repository.liveData.post(userInfoEntity)
                LoginStateLiveData.setLoginState(false)
                ToastUtils.toast("登录失败，${getErrorMessage(it)}")
                LoginLiveData.postValue(2)}
            else
            if (getErrorCode(it) == 0) {
                try {
                    var entity = configs.get(it, UserInfoEntity::class.java)
                    // When deleted is 1, nothing is saved and the repository's delete dialog is
                    // shown instead.
                    if (entity.deleted == 1) {
                        LoginLiveData.postValue(2)
                        repository.showDeleteDialog()
                    }

                    else{
                        DeviceIdentity.reportInstall()

                        entity.online = 1
                        entity.member=1
                        MineService.saveUserInfo(entity)
                        entity.need_bind_phone=false


                        // setAllUserOffline runs before insert, so the new entity with online = 1
                        // is written after the reset.
                        repository.database.userInfoDao().setAllUserOffline()
                        repository.database.userInfoDao().insert(entity)
                        LoginStateLiveData.setLoginState(true)
                        repository.liveData.post(entity)
                        UserLiveData.postValue(0)

                        LoginLiveData.postValue(1)
                        ToastUtils.toast("登录成功")
                    }
                } catch (e: Exception) {
                    // Any exception from parsing, saving or the database calls lands here and is
                    // reported with the parse-failure toast.
                    e.printStackTrace()
                    ToastUtils.toast("登录失败，数据解析失败")
                    LoginLiveData.postValue(2)
                }
            } else {
                ToastUtils.toast("登录失败，${getErrorMessage(it)}")
                LoginLiveData.postValue(2)
            }
        }
        request.`catch`{
            ToastUtils.toast("登录失败，服务器异常")
            LoginLiveData.postValue(2)
        }
    }

}
