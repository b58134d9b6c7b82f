/*
 * Tracks seven daily check-in habits in LiveData, restoring them from shared preferences as JSON
 * and saving the whole list after each check-in. Each stored time is the end of the day of the
 * last check-in, and both methods compare it with the current time to clear the checked flag and
 * to keep or reset the streak.
 */
package com.zm.sport_zy.modle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.zm.common.Kue
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.sport_zy.bean.ClockEntity
import com.zm.sport_zy.util.DateUtil
import configs.getSp
import java.util.Date

class HwClockViewModel : ViewModel() {

    private val clocks = MutableLiveData<List<ClockEntity>>()
    private val clockNames = mutableListOf(
            "每日打卡", "不喝碳酸饮料", "吃水果", "吃早饭", "运动", "多喝水", "早睡"
    )
    private val spKey = "SP_CLOCK_LIST"

    fun getClocks() = clocks

    fun getClockNames() = clockNames

    fun getSpKey() = spKey

    fun loadClocks() {
        val json = getSp(Kue.kue).getString(spKey, "")
        if (!StringUtils.isEmpty(json)) {
            val saved: List<ClockEntity>? = Gson().fromJson(json, ClockListTypeToken().type)
            if (!saved.isNullOrEmpty()) {
                for (clock in saved) {
                    // more than a day since the stored time resets the count
                    if (System.currentTimeMillis() - clock.time > 86400000L) {
                        clock.count = 0
                    }
                    // Once the stored end-of-day has passed, the habit can be checked in again.
                    if (System.currentTimeMillis() > clock.time) {
                        clock.checked = false
                    }
                }
                clocks.postValue(saved)
                return
            }
        }
        // When nothing is stored, or the stored list is empty, seven unchecked defaults are built
        // with time 0 and count 0.
        val defaults = arrayListOf<ClockEntity>()
        for (i in 0..6) {
            val clock = ClockEntity(i, clockNames[i], false, 0L, 0)
            defaults.add(clock)
        }
        clocks.postValue(defaults)
    }

    fun clockIn(index: Int) {
        val list = clocks.value
        val clock = list?.get(index)
        // Before loadClocks has posted a list the value is null, so this same toast appears; an
        // index outside the list throws.
        if (clock == null || clock.checked) {
            ToastUtils.toast("当天已打卡，明天再来吧~")
        } else {
            ToastUtils.toast("打卡成功")
            clock.checked = true
            val dayEnd = DateUtil.getDayLastTime(Date())
            val dayLastTime = dayEnd.time
            // Example: the last check-in was stored as 23:59:59 yesterday and it is now 10:00
            // today, a gap of about 10 hours, so the streak grows; a skipped day makes the gap
            // exceed 24 hours and restarts the streak at 1.
            if (System.currentTimeMillis() - clock.time > 86400000L) {
                clock.count = 1
            } else {
                clock.count++
            }
            clock.time = dayLastTime
            clocks.postValue(list)
            val json = Gson().toJson(list)
            val editor = getSp(Kue.kue).edit()
            editor.putString(spKey, json)
            editor.apply()
        }
    }
}
