package livedata

import androidx.lifecycle.MutableLiveData

/**
 * 用户信息已更新（数据库中的在线用户变化）
 */
object UserLiveData : MutableLiveData<Int>() {
    val instance: UserLiveData get() = this

    val loginState: UserLiveData get() = this
}
