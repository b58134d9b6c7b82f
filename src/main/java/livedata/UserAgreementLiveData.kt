package livedata

import androidx.lifecycle.MutableLiveData

/**
 * 云控渠道：需要再次显示用户协议弹窗
 */
object UserAgreementLiveData {
    val liveData = MutableLiveData<Boolean>()
}
