/*
 * Supplies the walking screen's data to observers through LiveData, in two ways. Direct loaders
 * launch a GlobalScope coroutine, call a repository and publish the result with postValue. Lazy
 * switchMap streams instead wait for a private trigger LiveData to be set, then a stateless
 * Function object swaps in a fresh repository LiveData. Shared mutable state is the step-save
 * throttle timestamp and currentBubbleIndex, which rotates through activityBubbles on each click.
 * Trigger loaders that use setValue must be called on the main thread.
 */
package com.zm.module.walk.viewmodeule

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils
import com.zm.module.walk.data.ActivityBubbleEntity
import com.zm.module.walk.data.ActivityEntity
import com.zm.module.walk.data.AddCoin
import com.zm.module.walk.data.CanExchangeCoin
import com.zm.module.walk.data.FloatRedPackageList
import com.zm.module.walk.data.NewActivityAll
import com.zm.module.walk.data.NewsEntity
import com.zm.module.walk.data.RandomCoin
import com.zm.module.walk.data.TaskEntity
import com.zm.module.walk.repository.WalkRepository

import configs.errorCode
import configs.get
import configs.http

import data.CalendarEntity
import data.WidgetCheckEntity

import helpers.EventTracker

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import repository.WeatherRepository

import utils.download.DownloadEntrance

class WalkViewModel : ViewModel() {
    val canExchangeCoinData = MutableLiveData<CanExchangeCoin>()
    val coinAddResult = MutableLiveData<Int>()

    /**
     * Emits nothing until it is observed and coinListTrigger holds a value; each new trigger value
     * replaces the previous repository source with a fresh one.
     */
    val coinList by lazy { Transformations.switchMap(coinListTrigger, CoinListSwitch) }

    private val coinListTrigger by lazy { MutableLiveData<Int>() }

    val addCoinResult = MutableLiveData<AddCoin>()
    val activityList = MutableLiveData<List<ActivityEntity>>()

    val taskList = MutableLiveData<List<TaskEntity>>()

    val floatRedPackage = MutableLiveData<FloatRedPackageList>()

    val floatCoinAddResult = MutableLiveData<AddCoin>()

    val newActivityAll by lazy { Transformations.switchMap(activityListTrigger, NewActivitySwitch) }
    /**
     * A Void LiveData can only hold null, but setting null still counts as a change, so each call
     * re-runs the switchMap.
     */
    private val activityListTrigger by lazy { MutableLiveData<Void>() }

    val widgetCheck by lazy { Transformations.switchMap(widgetCheckTrigger, WidgetCheckSwitch) }
    private val widgetCheckTrigger by lazy { MutableLiveData<Int>() }

    val activityBubbles by lazy { Transformations.switchMap(activityCoinTrigger, ActivityCoinSwitch) }
    private val activityCoinTrigger by lazy { MutableLiveData<Int>() }
    /**
     * Position in the activityBubbles list of the bubble the next click acts on; null is read as
     * 0.
     */
    val currentBubbleIndex = MutableLiveData<Int>()

    val calendar by lazy { Transformations.switchMap(calendarTrigger, CalendarSwitch) }
    private val calendarTrigger by lazy { MutableLiveData<Void>() }

    fun loadCanExchangeCoin() {
        // GlobalScope is not bound to the ViewModel's lifecycle, so the request still finishes and
        // posts after the screen is gone.
        GlobalScope.launch {
            val result = WalkRepository.canExchangeCoin()
            canExchangeCoinData.postValue(result)
        }
    }

    /**
     * Starting at 0 means the first saveStep call always passes the throttle check.
     */
    private var lastSaveTime = 0L
    private var saveIntervalMillis = 60000L

    fun saveStep(step: Long, newStep: Long) {
        // Calls inside the window are dropped, not deferred. Example: a save at t=100000 skips a
        // call at t=150000 (50000 is not > 60000) but accepts one at t=160001.
        if (System.currentTimeMillis() - lastSaveTime > saveIntervalMillis) {
            lastSaveTime = System.currentTimeMillis()
            LogUtils.tag("AboutStep").i("保存步数 origin = $step , newStep = $newStep")
            WalkRepository.saveStep(step, newStep)
        }
    }

    fun exchangeStepCoin(step: Int) {
        GlobalScope.launch {
            val result = WalkRepository.exchangeStep(step)
            coinAddResult.postValue(result)
        }
    }

    fun loadCoinList() {
        // The constant 1 still re-fires on every call, because the trigger dispatches each posted
        // value even when it is equal to the previous one.
        coinListTrigger.postValue(1)
    }

    fun addCoin(position:Int,coin:Int,doubleCoin:Int = 0) {
        GlobalScope.launch {
            val result = WalkRepository.addCoin(position,coin, doubleCoin)
            // A null result or a non-zero errorCode posts nothing, so observers get no failure
            // signal.
            if (result?.errorCode == 0) {
                val addCoin = AddCoin(position,coin, doubleCoin)
                addCoinResult.postValue(addCoin)
            }
        }
    }

    fun loadNewActivities() {
        // Uses setValue, so this must be called on the main thread.
        activityListTrigger.value = null
    }

    fun loadTasks() {
        GlobalScope.launch {
            val result = WalkRepository.getTasks()
            taskList.postValue(result)
        }
    }

    fun loadFloatRedPackage() {
        GlobalScope.launch {
            // Waits 2.5 seconds before fetching the floating red packages.
            delay(2500)
            val result = WalkRepository.getUserFloatRedPackage()
            floatRedPackage.postValue(result)
        }
    }

    fun addFloatRedPackage(position:Int,coin:Int) {
        GlobalScope.launch {
            val result = WalkRepository.addFloatRedPackageCoin(position)
            // The posted coin amount is the caller's value, not one from the server; a false
            // result posts nothing.
            if (result) {
                floatCoinAddResult.postValue(AddCoin(position,coin, 0))
            }
        }
    }

    fun loadWidgetCheck() {
        widgetCheckTrigger.value = 1
    }

    fun loadActivityList() {
        activityCoinTrigger.value = 1
    }

    fun loadCalendar() {
        calendarTrigger.value = null
    }

    /**
     * 活动气泡点击，统一处理路径跳转，并轮换到下一个气泡
     */
    fun onActivityBubbleClick() {
        activityBubbles.value?.let {
            // Resets to 0 when the stored index is past the current list. For example, an index of
            // 5 with 3 bubbles becomes 0.
            val index = (currentBubbleIndex.value ?: 0).takeIf { i -> i < it.size } ?: 0
            val bubble = it.getOrNull(index) ?: return
            val url = bubble.url
            // A bubble without a URL returns before tracking and before the index advances, so
            // later clicks stay on the same bubble.
            if (url.isNullOrEmpty()) return
            // Only url_type 1 URLs containing "/module_" go through the in-app router; every other
            // URL goes to DownloadEntrance.
            if(bubble.url_type == 1 && url.contains("/module_")){
                KueRouter.pushUri(bubble.url)
            }else{
                DownloadEntrance().handleUrl(BaseApplication.app, 5, url, "", "", 0)
            }
            EventTracker.track("user_action", listOf(
                "null",
                "index_campaign_qipao_click",
                "null",
                "null",
                bubble.campaign_id ?: ""
            ))
            // Wraps around at the end. With 3 bubbles, index 1 moves to 2 and index 2 moves to 0.
            // Because postValue is used, a click before dispatch still reads the old index.
            if (index >= it.size - 1) {
                currentBubbleIndex.postValue(0)
            } else {
                currentBubbleIndex.postValue(index + 1)
            }
        }
    }

    /**
     * Ignores its input; the trigger value only signals a reload.
     */
    private object CoinListSwitch : Function<Int, LiveData<List<RandomCoin>>> {
        override fun apply(input: Int?): LiveData<List<RandomCoin>> {
            return WalkRepository.getCoinList()
        }
    }

    private object NewActivitySwitch : Function<Void, LiveData<NewActivityAll>> {
        override fun apply(input: Void?): LiveData<NewActivityAll> {
            return WalkRepository.getNewActivityList()
        }
    }

    private object WidgetCheckSwitch : Function<Int, LiveData<WidgetCheckEntity>> {
        override fun apply(input: Int?): LiveData<WidgetCheckEntity> {
            return WeatherRepository.getWidgetCheck()
        }
    }

    private object ActivityCoinSwitch : Function<Int, LiveData<List<ActivityBubbleEntity>>> {
        override fun apply(input: Int?): LiveData<List<ActivityBubbleEntity>> {
            return WalkRepository.getActivityCoin()
        }
    }

    private object CalendarSwitch : Function<Void, LiveData<CalendarEntity>> {
        override fun apply(input: Void?): LiveData<CalendarEntity> {
            return WeatherRepository.getYellowCalendar()
        }
    }

    val news  = MutableLiveData<NewsEntity>()
    /**
     * A non-zero errorCode or a parse exception leaves news unchanged and reports nothing.
     */
    fun loadNewsData(params: Map<String,Any>){
        Kue.kue.http.post {
            url = "/news/getNewsList"
            data = params
            synch = false
            then {
                if ((it.errorCode) != 0) {
                    return@then
                }
                try {
                    val entity = it.get(NewsEntity::class.java)
                    news.postValue(entity)
                } catch (_: Exception) {
                }
            }
        }
    }


}
