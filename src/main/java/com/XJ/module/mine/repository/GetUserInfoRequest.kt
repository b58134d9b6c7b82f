/*
 * Configures a request wrapper for the user path and posts the parsed UserInfoEntity into the
 * LiveData passed to the constructor.
 */
package com.XJ.module.mine.repository

import androidx.lifecycle.MutableLiveData
import com.zm.common.repository.http.okhttp.KueOkHttp

class GetUserInfoRequest(private val liveData: MutableLiveData<data.UserInfoEntity?>) : (KueOkHttp.RequestWrapper) -> Unit {
    override fun invoke(request: KueOkHttp.RequestWrapper) {
        request.baseURL = "https://server.example/"
        request.url = "/user"
        request.then {
            liveData.postValue(configs.get(it, data.UserInfoEntity::class.java))
        }
        // On failure, null is posted to the same LiveData.
        request.`catch`{
            liveData.postValue(null)
        }
    }

}
