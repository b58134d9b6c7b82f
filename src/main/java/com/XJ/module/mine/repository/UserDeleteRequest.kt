/*
 * Handles the account delete response. It sets up the request wrapper, then on success turns the
 * returned user into a deleted tourist record. That record is pushed to the global fields, the
 * local database and live data. Last, it settles any invitation code cached in shared preferences;
 * the refreshRWXI flag is cleared before the submit is launched, so one flag set leads to at most
 * one submit.
 */
package com.XJ.module.mine.repository

import androidx.core.content.edit
import com.XJ.module.mine.service.MineService
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.KueOkHttp
import configs.get
import configs.getSp
import data.UserInfoEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CoinInfoLiveData
import livedata.LoginStateLiveData
import livedata.UserLiveData
import org.json.JSONObject
import timber.log.Timber

/**
 * Used as a configuration function that receives a request wrapper; the repository supplies the
 * database, the live data and the invitation submit call.
 */
internal class UserDeleteRequest(private val repository: UserInfoRepository) :
    (KueOkHttp.RequestWrapper) -> Unit {

    override fun invoke(postWrapper: KueOkHttp.RequestWrapper) {
        postWrapper.baseURL = "https://test-api.example/"
        postWrapper.url = "common/user/delete"
        postWrapper.then { response ->
            val userInfoEntity = response.get(UserInfoEntity::class.java)
            // member 0 is what saveUserInfo reads as tourist, so IS_TOURIST becomes true after
            // this.
            userInfoEntity.member = 0//注销后变成了游客
            userInfoEntity.online = 1
            userInfoEntity.isDelete = true
            //临时保存用户信息
            MineService.saveUserInfo(userInfoEntity)
            //存进本地数据库
            repository.database.userInfoDao().deleteAll()
            // Preceded by deleteAll, so the table ends up holding only this row.
            repository.database.userInfoDao().insert(userInfoEntity)
            //全局登录状态
            LoginStateLiveData.setLoginState(false)
            repository.liveData.post(userInfoEntity)
            UserLiveData.postValue(0)
            //注销后处理缓存的邀请码
            val refreshRWXI = Kue.kue.getSp().getBoolean("refreshRWXI", false)
            val rwxiStr = Kue.kue.getSp().getString("invitationCode", "")
            // A stored string that is not valid JSON makes JSONObject throw inside this callback;
            // an empty or missing one only clears the flag below.
            if (!rwxiStr.isNullOrEmpty()) {
                val rwxi = JSONObject(rwxiStr)
                if (refreshRWXI) {
                    Kue.kue.getSp().edit {
                        putBoolean("refreshRWXI", false)
                    }
                    GlobalScope.launch {
                        //请求服务器提交邀请码
                        val response = repository.postRewardWXInvitation(rwxi)
                        response?.let {
                            if (response.errorCode == 0) {
                                //刷新奖励信息
                                CoinInfoLiveData.refresh()
                                Kue.kue.getSp().edit {
                                    putBoolean("refreshFlags", true)
                                }
                            }
                            Timber.tag("OpenInstall")
                                .d("获取返回参数:${response.errorCode} & ${response.errorMessage}")
                        }
                    }
                }
            } else {
                Kue.kue.getSp().edit {
                    putBoolean("refreshRWXI", false)
                }
            }
        }
    }
}
