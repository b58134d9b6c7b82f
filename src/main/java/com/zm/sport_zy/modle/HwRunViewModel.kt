/*
 * Keeps today's step count, the user's ranking, a rank list and a record list in LiveData, and
 * exchanges data with three server endpoints on background coroutines. It caches the step count in
 * shared preferences until the end of the day. saveStep writes that cache and reports the day's
 * record, whose response may update the ranking. loadStep restores the cache only while its day
 * has not ended.
 */
package com.zm.sport_zy.modle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.zm.common.Kue
import com.zm.common.util.StringUtils
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.sport_zy.bean.RankEntity
import com.zm.sport_zy.bean.RecordEntity
import com.zm.sport_zy.bean.RecordResEntity
import com.zm.sport_zy.util.DateUtil
import com.zm.sport_zy.util.SpSaveModel
import configs.get
import configs.getArray
import configs.getHttp
import configs.getSp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

class HwRunViewModel : ViewModel() {

    private val stepSpKey = "SP_HW_STEP"
    private val rankList = MutableLiveData<List<RankEntity>>()
    private val recordList = MutableLiveData<List<RecordEntity>>()
    private var stepCount = MutableLiveData<Long>()
    private var ranking = MutableLiveData<Int?>()

    fun getStepSpKey() = stepSpKey

    fun getRankList() = rankList

    fun getRecordList() = recordList

    fun getStepCount() = stepCount

    /**
     * Replaces the instance that getStepCount returns; LiveData obtained before this call no
     * longer receives posts from saveStep or loadStep.
     */
    fun setStepCount(stepCount: MutableLiveData<Long>) {
        this.stepCount = stepCount
    }

    fun getRanking() = ranking

    fun setRanking(ranking: MutableLiveData<Int?>) {
        // Same replacement rule as setStepCount: saveStep posts only to the instance set last.
        this.ranking = ranking
    }

    fun saveStep(step: Long) {
        stepCount.postValue(step)
        val editor = getSp(Kue.kue).edit()
        val dayLastTime = DateUtil.getDayLastTime(Date())
        // The save time is the last moment of today, so loadStep treats the cached value as valid
        // until then.
        val saveModel = SpSaveModel(dayLastTime.time, step)
        val json = Gson().toJson(saveModel)
        editor.putString(stepSpKey, json)
        editor.apply()
        GlobalScope.launch {
            getHttp(Kue.kue).post {
                url = "walk/huawei/addRecord"
                synch = true
                // Duration is the step count divided by 2.7 and truncated: 2700 steps give 1000.
                data = mapOf(
                        "date" to DateUtil.formatDate(Date(), "yyyy-MM-dd"),
                        "duration" to (step / 2.7).toInt(),// 持续时间
                        "kilometres" to SportStepJsonUtils.getDistanceByStep(step),
                        "calories" to SportStepJsonUtils.getCalorieByStep(step)
                )
            }?.get(RecordResEntity::class.java)?.let {
                // The ranking is posted only when the response carries one, so a missing value
                // keeps the previous ranking.
                if (it.ranging != null) {
                    ranking.postValue(it.ranging)
                }
            }
        }
    }

    fun loadStep(): Long {
        val sp = getSp(Kue.kue)
        val stepData = sp.getString(stepSpKey, "")
        if (!StringUtils.isEmpty(stepData)) {
            val saved = Gson().fromJson(stepData, SpSaveModel::class.java)?: return 0L
            val value = saved.value as Double
            val time = saved.saveTime
            // Example: a count saved at noon gets a save time of 23:59:59 that day; a read that
            // evening returns the stored count, while a read the next morning returns 0 without
            // posting.
            if (System.currentTimeMillis() > time) {
                return 0L
            }
            stepCount.postValue(value.toLong())
            return value.toLong()
        } else {
            return 0L
        }
    }

    fun fetchRankList() {
        GlobalScope.launch {
            try {
                getHttp(Kue.kue).post {
                    url = "walk/huawei/rankList"
                    synch = true
                }?.getArray(RankEntity::class.java)?.let {
                    // The list is posted only when it has more than three entries; shorter lists
                    // and caught errors leave the previous value in place.
                    if (it.size > 3) {
                        rankList.postValue(it)
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    fun fetchRecordList() {
        GlobalScope.launch {
            try {
                getHttp(Kue.kue).post {
                    url = "walk/huawei/recordList"
                    synch = true
                }?.getArray(RecordEntity::class.java)?.let {
                    // An empty response or a caught error leaves the record list unchanged.
                    if (it.size > 0) {
                        recordList.postValue(it)
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }
}
