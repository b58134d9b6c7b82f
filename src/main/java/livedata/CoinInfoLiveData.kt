package livedata

import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import configs.get
import configs.getHttp
import data.CoinInfo

/**
 * 用户金币与余额，refresh() 向服务器重新查询
 */
object CoinInfoLiveData : MutableLiveData<CoinInfo?>() {

    fun refresh() {
        getHttp(Kue.kue).get {
            url = "/coin/getCoinInfo"
            then {
                postValue(get(it, CoinInfo::class.java))
            }
        }
    }

    fun refreshState() = refresh()

    fun refreshCoinInfo() = refresh()

    fun update() = refresh()
}
