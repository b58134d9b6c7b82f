package livedata

import androidx.lifecycle.MutableLiveData
import data.UserInfoEntity

/**
 * 绑定微信的结果
 */
object WxBindStateLiveData : MutableLiveData<UserInfoEntity>()
