package livedata

import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import configs.get
import configs.getHttp
import data.ShoesRewardEntity

/**
 * 鞋子加成奖励，领取金币后 refresh() 查询是否获得了加成
 */
object ShoesRewardLiveData : MutableLiveData<ShoesRewardEntity?>() {

    fun refresh() {
        getHttp(Kue.kue).post {
            url = "/shoes/getReward"
            then {
                postValue(get(it, ShoesRewardEntity::class.java))
            }
        }
    }
}
