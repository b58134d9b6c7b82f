package com.jalvono.frame.network.callback

import com.jalvono.frame.utils.FrameLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 不关心结果的请求回调，只记日志
 */
class DefaultCallback<T> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        FrameLogger.d(FrameLogger.tag, "${call.request().url()} -> ${response.code()}")
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        FrameLogger.d(FrameLogger.tag, "${call.request().url()} failed: $t")
    }
}
