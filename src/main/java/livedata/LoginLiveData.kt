package livedata

import androidx.lifecycle.MutableLiveData

/**
 * 登录请求进度：0 登录中，1 成功，2 失败
 */
object LoginLiveData : MutableLiveData<Int>() {
    val instance: LoginLiveData get() = this
}
