/*
 * Builds and handles a phone-and-code login call for the KueOkHttp client: invoking the object
 * sets the endpoint and form data, then registers a success callback and a network-failure
 * callback. On error code 0 the parsed user is checked for deletion, then stored, saved and
 * reported; any other code yields an empty entity carrying the server's error. Both outcomes are
 * posted to the repository's live data.
 */
package com.XJ.module.mine.repository

import com.XJ.module.mine.livadata.PhoneLoginFailLiveData
import com.XJ.module.mine.service.MineService
import com.umeng.analytics.MobclickAgent
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.util.ToastUtils
import app.device.DeviceIdentity
import configs.getErrorCode
import configs.getErrorMessage
import helpers.EventTracker
import livedata.LoginStateLiveData
import livedata.UserLiveData

/**
 * Implementing the function type lets an instance be passed wherever a request-configuring lambda
 * is expected.
 */
class PhoneLoginRequest(
    private val repository: UserInfoRepository,
    private val phoneNumber: String,
    private val safeCode: String
) :
    (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.baseURL = "https://server.example/"
        request.url = "common/login/phone"
        request.data = (
            mapOf(
                "phone" to phoneNumber,
                "code" to safeCode,
                "udi" to configs.Constants.UDI
            )
        )
        request.then {
            try {
                var userInfoEntity =
                    if (getErrorCode(it) == 0) {
                        var loggedInUser =
                            configs.get(it, data.UserInfoEntity::class.java)
                        // A deleted account posts the failure flag, shows the dialog and leaves
                        // the callback early, so nothing is posted to repository.liveData for it.
                        if (loggedInUser.deleted == 1) {
                            PhoneLoginFailLiveData.postValue(true)
                            repository.showDeleteDialog()
                            return@then
                        }

                        DeviceIdentity.reportInstall()

                        loggedInUser.member = 1
                        loggedInUser.online = 1
                        // Runs before the insert, so the reset cannot touch the row written next
                        // with online set to 1.
                        repository.database.userInfoDao().setAllUserOffline()
                        repository.database.userInfoDao().insert(loggedInUser)
                        MineService.saveUserInfo(loggedInUser)

                        MobclickAgent.onProfileSignIn(loggedInUser.id.toString())

                        EventTracker.track("user_action", listOf("null", "Login_phone_success", "null","null"))


                        ToastUtils.toast("登录成功")
                        loggedInUser
                    } else {
                        EventTracker.track("user_action", listOf("null", "Login_phone_fail", "null","null"))
                        ToastUtils.toast("登录失败，${getErrorMessage(it)}")
                        // This blank entity gets only the error code and message set below.
                        data.UserInfoEntity()
                    }
                userInfoEntity.errorCode = getErrorCode(it)
                userInfoEntity.errorMessage = getErrorMessage(it)
                repository.liveData.post(userInfoEntity)
                // Only a code-0 login reaches here with code 0, since deleted accounts already
                // returned.
                if (userInfoEntity.errorCode == 0) {
                    UserLiveData.postValue(0)
                    LoginStateLiveData.setLoginState(true)
                }
            } catch (e: Exception) {
                // Parsing or storage exceptions end here; no result is posted to the live data.
                e.printStackTrace()
                ToastUtils.toast("登录失败，数据解析失败")
            }
        }
        // Network errors skip the callback above entirely.
        request.`catch`{
            it.printStackTrace()
            com.zm.common.util.ToastUtils.toast("登录失败，网络错误")
        }
    }

}
