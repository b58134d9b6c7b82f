package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 登录状态（true: 已登录的正式用户，false: 游客），变化时通知观察者
 */
object LoginStateLiveData : MutableLiveData<Boolean>() {

    val instance: LoginStateLiveData get() = this

    fun setLoginState(loggedIn: Boolean) = postValue(loggedIn)

    fun setLoggedIn(loggedIn: Boolean) = postValue(loggedIn)

    fun updateLoginState(loggedIn: Boolean) = postValue(loggedIn)

    fun subscribe(owner: LifecycleOwner, observer: Observer<Boolean>) = observe(owner, observer)
}
