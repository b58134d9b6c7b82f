package com.XJ.healthytreasure.viewmodule

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.XJ.healthytreasure.data.NavTabEntity
import com.XJ.healthytreasure.repository.MainRepository
import com.zm.module.share.data.NewShareQrcodeEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    /** 底部导航栏配置 */
    val navTabs = MutableLiveData<List<NavTabEntity>?>()

    /** 分享开关 */
    val shareSwitch by lazy { Transformations.switchMap(shareSwitchTrigger, ShareSwitchLoader) }
    private val shareSwitchTrigger by lazy { MutableLiveData<Int>() }

    /** 定位到的城市名 */
    val cityName = MutableLiveData<String>()

    /** 获取底部导航(同步请求，放到子线程) */
    fun loadNavTabs() {
        GlobalScope.launch {
            navTabs.postValue(MainRepository.getNavTabs())
        }
    }

    fun loadData() {
        shareSwitchTrigger.value = 0
    }

    fun setCityName(name: String) {
        cityName.value = name
    }

    private object ShareSwitchLoader : Function<Int, LiveData<NewShareQrcodeEntity>> {
        override fun apply(input: Int?): LiveData<NewShareQrcodeEntity> {
            return MainRepository.newShareCode()
        }
    }
}
