/*
 * Drives the step-walking home tab. It starts and binds a step-counting service, turns each raw
 * count into a daily step total kept in shared preferences, and lets the user exchange those steps
 * for coins. On first visibility it creates the WalkViewModel, registers LiveData observers and
 * triggers loads. The observers then fill four coin bubbles, four floating red packets, the
 * activity grid, pager and banner, and queue reward dialogs into the "main" dialog pool. Step
 * values flow from onStepServiceNotify into mStepSum and then into updateStepCount, which saves
 * them, redraws the views and passes them to the view model. Looping animators and GIFs pause and
 * resume with visibility and lifecycle, and are cancelled, unbound and unregistered on destroy.
 */
package com.zm.module.walk.component

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.edit
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.TabFragment
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import com.zm.common.util.WidgetProviderUtils
import com.zm.lib.skinmanager.SkinManager
import com.zm.lib.skinmanager.resources.SkinResources
import com.zm.lib.skinmanager.skinitem.Skinnable
import com.zm.module.walk.R
import com.zm.module.walk.adapter.ActivityBannerAdapter
import com.zm.module.walk.adapter.ActivityHotAdapter
import com.zm.module.walk.adapter.ActivityPagerAdapter
import com.zm.module.walk.core.ISportStepInterface
import com.zm.module.walk.core.TodayStepService
import com.zm.module.walk.data.ActivityEntity
import com.zm.module.walk.data.FloatRedPackageList
import com.zm.module.walk.data.TaskEntity
import com.zm.module.walk.operate.OperateManager
import com.zm.module.walk.operate.checker.FragmentOperateChecker
import com.zm.module.walk.viewmodeule.WalkViewModel
import com.zm.module.walk.worker.SysNotifyWorkerManager
import component.ExchangeDialog
import component.NewcomerDialog
import component.ShoesAdditionDialog
import configs.Constants
import configs.H5
import configs.getSp
import data.ShoesRewardEntity
import datareport.DataReporter
import helpers.EventTracker
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_walk.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CoinInfoLiveData
import livedata.LoginStateLiveData
import livedata.ShoesRewardLiveData
import timber.log.Timber
import utils.PermissionUtils
import utils.RingUtils
import utils.date.DateUtils
import utils.download.DownloadEntrance

@Route(path = "/module_walk/index")
class WalkFragment : TabFragment() {
    /**
     * Collects every AnimatorSet started by floatAnim and floatRedPackageAnim, so
     * switchOrCancelFloatViewAnimation can pause, resume or cancel them all together.
     */
    private val btnAnimatorList: MutableList<Animator> by lazy(AnimatorListInitializer)
    /**
     * Last raw count passed to onStepServiceNotify; only a count that differs from it leads to a
     * new mStepSum.
     */
    internal var mOrigin: Long = 0
    /**
     * Offset added to each raw service count; it is restored from the "InitStep" preference only
     * when that value was saved today, otherwise it stays 0.
     */
    internal var mInitStep = 0L
    /**
     * Today's displayed step total; persisted as "StepSum" and used for the progress ring, the
     * exchange tip and exchangeStepCoin.
     */
    internal var mStepSum = 0L
    private var mPreSum = 0f
    /**
     * Daemon timer that runs the periodic coin-list refresh; it is created on first visibility and
     * cancelled in onDestroy.
     */
    internal lateinit var timer: Timer
    internal lateinit var viewModel: WalkViewModel
    /**
     * Set by checkReceivedGold: true for the first task check from onFragmentFirstVisible, false
     * for rechecks through recheckReceivedGold.
     */
    internal var newComerEntrance = true
    internal val mNewcomerDialog = NewcomerDialog.newInstance()
    private var shoesAdditionDialog = ShoesAdditionDialog.newInstance()
    internal var iSportStepInterface: ISportStepInterface? = null
    /**
     * Kept so onDestroy can unbind the step service; the isInitialized check there covers the case
     * where initStep never ran.
     */
    internal lateinit var connection: ServiceConnection
    /**
     * Registered with SkinManager in onFragmentFirstVisible and removed in onDestroyView; it is
     * lateinit, so removal checks isInitialized first.
     */
    lateinit var svSkinnable: Skinnable
    /**
     * Loads the operate config and starts the dialog pool named "main", the name under which
     * showDialog and showDoubleDialog later queue their dialogs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        OperateManager.loadConfig()
        DialogPoolManager.create("main").start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_walk, container, false)
    }

    /**
     * The timer and view model are created first because initStep, initFloatCoins and all the
     * observers below use them.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        timer = Timer(true)
        viewModel = ViewModelProviders.of(this).get(WalkViewModel::class.java)
        context?.let {
            SysNotifyWorkerManager(it).scheduleAll()
        }

        initStep()

        // Passing true marks this as the entrance check; the task list it loads is handled by the
        // taskList observer registered just below.
        checkReceivedGold(true)
        // One response fills all three activity areas; each init method hides its view when its
        // list is null or empty.
        viewModel.newActivityAll.observe(this, Observer {
            initActivities(it?.normal_activity)
            initWheelActivities(it?.wheel_activity)
            initBannerActivities(it?.banner_activity)
        })
        // 处理新手任务
        viewModel.taskList.observe(this, Observer{
            handleTasks(it)
        })
        viewModel.loadNewActivities()

        initFloatCoins()
        initFloatRedPackage()

        initYellowCalendar()

        OperateManager.observeConfigChanges(this, FragmentOperateChecker(this))
        //加载用户相关资源数据
        LoginStateLiveData.observe(this, Observer {
            OperateManager.loadConfig()
            viewModel.loadCanExchangeCoin()
        })

        // Repaints the scroll view background from the current skin whenever a skin is applied.
        svSkinnable= object :Skinnable{
            override fun apply(skinResource: SkinResources) {
                sv_xy.setBackgroundColor(SkinManager.getInstance().resources.getColor2(sv_xy.context, R.color.skin_code_255_10000_walk_bg))
            }
        }
        SkinManager.getInstance().addGlobalSkinnable(svSkinnable)

        activity_title.setOnClickListener(HotCampaignClickListener)
        //更新微件
        viewModel.loadWidgetCheck()//是否设置桌面小组件
        viewModel.widgetCheck.observe(this,  Observer {
            // The first emission ever (the flag defaults to true) clears the flag and asks to add
            // the home-screen widget whatever the server says. Later emissions ask again only when
            // is_check is "1" and no widget provider is found.
            if (getSp(Kue.kue).getBoolean("first_widget_tips", true)) {
                getSp(Kue.kue)
                        .edit {
                            putBoolean("first_widget_tips", false)
                        }
                context?.let {
                    WidgetProviderUtils.setWidgetToHome(it)
                }
            } else {
                if (it != null) {
                    if (it.is_check == "1") {
                        if (!WidgetProviderUtils.checkHasWidgetProvider(context)) {
                            context?.let {
                                WidgetProviderUtils.setWidgetToHome(it)
                            }

                        }
                    }
                }
            }
        } )

        viewModel.loadActivityList()
        // When bubble activities exist, the first one takes over the coin0 slot: coin0 is hidden
        // and the activity image and name are shown in its place.
        viewModel.activityBubbles.observe(this, androidx.lifecycle.Observer {
            if (it!=null && it.isNotEmpty()) {
                loadCoinImage(it[0]?.img_url, activity_coin)
                activity_coin_text.text = it[0]?.activity_name?:""
                coin0.visibility = View.GONE
                activity_coin.visibility=View.VISIBLE
                activity_coin_text.visibility=View.VISIBLE
            }
        })

        activity_coin.setOnClickListener{
            viewModel.onActivityBubbleClick()
        }
        activity_coin_text.setOnClickListener{
            viewModel.onActivityBubbleClick()
        }

        // Shows the bubble at the emitted index of activityBubbles, again in place of coin0.
        viewModel.currentBubbleIndex.observe(this, androidx.lifecycle.Observer {
            loadCoinImage(viewModel.activityBubbles.value?.get(it)?.img_url, activity_coin)
            activity_coin_text.text = viewModel.activityBubbles.value?.get(it)?.activity_name?:""
            coin0.visibility=View.GONE
            activity_coin.visibility=View.VISIBLE
            activity_coin_text.visibility=View.VISIBLE
        })

        // Sticky observation also delivers the last posted value on registration, so a qid change
        // posted before this fragment appeared still reloads the activities and the bubble list.
        LiveEventBus.get("key_myapplication_qid_change_only_walkfragment", Boolean::class.java)
            .observeSticky(this, androidx.lifecycle.Observer {
                LogUtils.tag("qidChanged").i("WalkFragment getNewActivities，getActivityBubbleLiveData")
                viewModel.loadNewActivities()
                viewModel.loadActivityList()
            })
    }

    /**
     * Passed to exchangeDialog as its dismiss listener in showDialog and showDoubleDialog.
     */
    private var dismissListener = ShoesRewardRefreshListener()

    /**
     * Returns true only when three checks pass. PermissionUtils must report notifications enabled.
     * On Android N and later, NotificationManager must also have them enabled. On O and later, the
     * step service's channel must not be set to IMPORTANCE_NONE. With no host activity it returns
     * false.
     */
    fun checkNotificationShow(): Boolean {
        var allowPermission = false
        var mFragmentActivity = activity
        if (null != mFragmentActivity) {
            allowPermission = PermissionUtils.isNotificationEnabled(mFragmentActivity)
            val nm = mFragmentActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (allowPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!nm.areNotificationsEnabled()) {
                    allowPermission = false
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = nm.getNotificationChannel(TodayStepService.CHANNEL_ID)
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                        allowPermission = false
                    }
                }
            }
        }
        return allowPermission
    }

    /**
     * The task runs on the timer's background thread, once right away and then every 660000 ms (11
     * minutes). It skips the load when the fragment is detached, removing or has no activity. It
     * also skips it when all four coins are already visible.
     */
    private fun scheduleCoinListRefresh() {
        val task = object : java.util.TimerTask() {
            override fun run() {
                if (isDetached || activity == null || isRemoving) return
                // 四个金币都在显示时无需刷新
                if ((coin0?.visibility == View.VISIBLE)
                        && (coin1?.visibility == View.VISIBLE)
                        && (coin2?.visibility == View.VISIBLE)
                        && (coin3?.visibility == View.VISIBLE)) return
                this@WalkFragment.viewModel.loadCoinList()
            }
        }
        // The timer is normally created in onFragmentFirstVisible; creating it here covers an
        // earlier call, and the catch logs a scheduling failure, such as on an already cancelled
        // timer.
        try {
            if (!this::timer.isInitialized)
                timer = Timer(true)
            timer.schedule(task, 0, 660000L)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }


    /**
     * The pager and indicator show only for a non-empty list. Auto scroll with slower page changes
     * (duration factor 2.0) is used only with two or more entries; a single entry hides the
     * indicator.
     */
    private fun initWheelActivities(activityList: List<ActivityEntity>?) {
        if (activityList.isNullOrEmpty()) {
            activity_viewpager.visibility = View.GONE
            activity_indicator.visibility = View.GONE
            return
        } else {
            activity_viewpager.visibility = View.VISIBLE
            activity_indicator.visibility = View.VISIBLE
        }
        val dataAdapter = ActivityPagerAdapter()
        activity_viewpager.adapter = dataAdapter
        dataAdapter.setData(activityList)
        if (activityList.size > 1) {
            activity_viewpager.setScrollDurationFactor(2.0)
            activity_indicator.setViewPager(this.activity_viewpager)
            activity_viewpager.stopAutoScroll()  //如果要重新加载配置先停止循环，刷新完成后再开启循环
            activity_indicator.notifyDataSetChanged()
            activity_viewpager.startAutoScroll()
            activity_indicator.visibility = View.VISIBLE
        } else {
            activity_indicator.visibility = View.GONE
        }
    }

    /**
     * Builds a fresh vertical list adapter on each emission; a null or empty list hides the banner
     * instead.
     */
    private fun initBannerActivities(activityList: List<ActivityEntity>?) {
        if (activityList.isNullOrEmpty()) {
            activity_banner.visibility = View.GONE
            return
        } else {
            activity_banner.visibility = View.VISIBLE
        }
        val dataAdapter = ActivityBannerAdapter()
        dataAdapter.addData(activityList)
        activity_banner.adapter = dataAdapter
        activity_banner.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Fills a three-column grid with a new adapter on each emission; rv_activity is used
     * null-safely because the synthetic lookup returns null when the view hierarchy is absent.
     */
    private fun initActivities(activityList: List<ActivityEntity>?) {
        if (activityList.isNullOrEmpty()) {
            rv_activity?.isGone = true
            return
        } else {
            rv_activity?.isVisible = true
        }
        if (rv_activity != null) {
            val dataAdapter = ActivityHotAdapter()
            this.rv_activity.layoutManager = GridLayoutManager(this.activity, 3)
            this.rv_activity.adapter = dataAdapter
            dataAdapter.addData(activityList)
            // Clicks past the end of the captured list are ignored. An item with a link is opened
            // through DownloadEntrance and tracked with its campaign_id. An empty link only shows
            // a coming-soon toast.
            dataAdapter.setOnItemClickListener { _, _, position ->
                if (position >= activityList.size) return@setOnItemClickListener
                val item = activityList[position]
                val url = item.link
                if (url.isNotEmpty()) {
                    val entrance = DownloadEntrance()
                    entrance.handleUrl(rv_activity.context, 5, url, "", "", 0)

                    EventTracker.track("user_action",
                            listOf("ddhd","ddhd_click_" + item.campaign_id, "null", "null"))
                    //DDHD点击
                    DataReporter.reportWalk("dd_c_" + item.campaign_id)

                } else {
                    ToastUtils.toast("精心准备中，敬请期待~")
                }
            }
        }

    }

    /**
     * Page name under which this tab is reported.
     */
    override fun getPageName() = "dd_page"

    // 处理新手任务
    @SuppressLint("SetTextI18n")
    private fun handleTasks(dataList: List<TaskEntity>?) {
        // Only tasks with id 11 are acted on; a null id counts as no match. Status 0 stores
        // NEWCOMER=true and launches the show block on the main thread. Status 1 stores false and
        // launches the hide block. Any other status changes nothing.
        if (dataList==null) return
        dataList.filter {
            it.id?.let {id->
                id == 11
            }?:false
        }.forEach {
            if (it.receive_coin_status == 0) {
                getSp(Kue.kue)
                    .edit {
                        putBoolean("NEWCOMER", true)
                    }
                GlobalScope.launch(Dispatchers.Main, block = ShowNewcomerRewardBlock(it, this@WalkFragment))
            } else if (it.receive_coin_status == 1) {
                getSp(Kue.kue)
                    .edit {
                        putBoolean("NEWCOMER", false)
                    }
                GlobalScope.launch(Dispatchers.Main, block = HideNewcomerRewardBlock())
            }
        }
    }

    /**
     * Records whether this is the entrance check in newComerEntrance, then loads tasks; the result
     * reaches handleTasks through the taskList observer.
     */
    private fun checkReceivedGold(entrance: Boolean) {
        newComerEntrance = entrance
        viewModel.loadTasks()
    }

    /**
     * Converts a step count to a percentage of max for the ring, e.g. 2500 steps of the default
     * 10000 gives 25.
     */
    private fun setData(max: Int = 10000, current: Float) {
        circle_percent_progress?.setPercentage(current / max * 100)
    }

    /**
     * Restores today's step state from preferences before the service reports anything. InitStep
     * and StepSum are used only if their save times fall on today. A stored StepSum of 0 falls
     * back to the stored InitStep. A StepSum from another day is replaced by mInitStep and written
     * back, which starts the new day.
     */
    private fun initStep() {

        val saveInitStepTime = getSp(Kue.kue).getLong("InitStepSaveTime", 0L)
        if (saveInitStepTime != 0L && DateUtils.isToday(saveInitStepTime)) {
            mInitStep = getSp(Kue.kue).getLong("InitStep", 0L)
            LogUtils.tag("AboutStep").d("mInitStep = $mInitStep")
        }

        val saveStepTime = getSp(Kue.kue).getLong("StepSaveTime", 0L)
        if (saveStepTime != 0L && DateUtils.isToday(saveStepTime)) {
            mStepSum = getSp(Kue.kue).getLong("StepSum", 0L)
            LogUtils.tag("AboutStep").d("last save mStepSum = $mStepSum")

            if (mStepSum == 0L) {
                mInitStep = getSp(Kue.kue).getLong("InitStep", 0L)
                mStepSum = mInitStep
                LogUtils.tag("AboutStep").d("last save mStepSum2 = $mStepSum")
            }
        } else {
            mStepSum = mInitStep
            getSp(Kue.kue)
                    .edit {
                        putLong("StepSum", mStepSum)
                    }
        }
        LogUtils.tag("AboutStep").d("mStepSum = $mStepSum")
        txt_walk_number?.text = mStepSum.toString()
        setData(current = mStepSum.toFloat())

        // The same intent and action are used to start and to bind the service;
        // startForegroundService is used from Android O on, startService before it.
        var intent = Intent(BaseActivity.activity, TodayStepService::class.java)
        intent.action = "android.intent.action.RESPOND_VIA_MESSAGE"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseActivity.activity.startForegroundService(intent)
        } else {
            BaseActivity.activity.startService(intent)
        }

        // The connection object is kept in connection so onDestroy can unbind it.
        val stepConnection = StepServiceConnection(this)
        BaseActivity.activity.bindService(intent, stepConnection, Context.BIND_AUTO_CREATE)
        connection = stepConnection
        // The button's text, set by updateWalkCoinButton, picks the action. With coins to
        // exchange, it rings and requests exchangeStepCoin for the current total; otherwise it
        // opens the step-history page.
        btn_walk_coin?.setOnClickListener {
            if (btn_walk_coin.text == "步数换金币") {
                RingUtils.startRing()
                EventTracker.track("user_action",
                        listOf("null","dd_exchange_steps_click", "null", "null"))
                viewModel.exchangeStepCoin(mStepSum.toInt())
            } else if (btn_walk_coin.text == "查看历史步数") {
                router.push("/module_task/page",
                        mapOf("url" to H5.STEP_COUNT_URL))
            }
        }
    }

    /**
     * Called after mStepSum changes. It logs the time since the previous refresh and saves StepSum
     * with a StepSaveTime that initStep later tests with isToday. It then redraws the count, tip
     * and ring and passes the raw origin and total to saveStep.
     */
    internal fun updateStepCount() {
        LogUtils.tag("AboutStep").i("步数刷新时间间隔" + (System.currentTimeMillis() - mLastRefreshTime))
        mLastRefreshTime = System.currentTimeMillis()
        getSp(Kue.kue).edit {
            putLong("StepSum", mStepSum)
            putLong("StepSaveTime", System.currentTimeMillis())
        }

        txt_walk_number?.text = mStepSum.toString()
        updateWalkNumberTip()

        setData(current = mStepSum.toFloat())
        viewModel.saveStep(mOrigin, mStepSum)
    }

    @Volatile
    var lastStepCount = -1L
    var mLastRefreshTime = System.currentTimeMillis()
    /**
     * Recomputes the total only when the raw count differs from mOrigin. For example, mInitStep
     * 1200 and currentStep 300 give mStepSum 1500, saved with StepChange=true before
     * updateStepCount runs. When the count is unchanged and a change was ever flagged, the current
     * values are just saved to the view model again.
     */
    private fun onStepServiceNotify(currentStep: Long) {
        LogUtils.tag("PowerTest").i("onStepServiceNotify 前台更新 currentStep =$currentStep mOrigin=$mOrigin")
        if (mOrigin != currentStep) {
            mStepSum = mInitStep + currentStep
            getSp(Kue.kue)
                .edit {
                    putLong("StepSum", mStepSum)
                }
            getSp(Kue.kue).edit {
                putBoolean("StepChange", true)
            }
            mOrigin = currentStep

            LogUtils.tag("PowerTest").d("service mStepSum from handler = $mStepSum")
            updateStepCount()
        }else {
            if ( getSp(Kue.kue).getBoolean("StepChange", false)) {
                viewModel.saveStep(mOrigin, mStepSum)
            }
        }
    }

    /**
     * Runs onStepServiceNotify with the latest lastStepCount; pending runs queued on
     * txt_walk_number are removed in onDestroyView.
     */
    inner class RefreshStepRunnable : Runnable {
        override fun run() {
            onStepServiceNotify(lastStepCount)
        }
    }

    /**
     * Loads the calendar panel only when no calendar JSON is stored yet. A non-null result is
     * saved under "__calendar__" and the method calls itself. That call finds the string non-empty
     * and returns, so no second load or observer is added.
     */
    private fun initYellowCalendar() {
        val cd = Calendar.getInstance()
        cd.time = Date()
        val oldDateStr = getSp(Kue.kue).getString("__calendar__", "") ?: ""
        if (oldDateStr.isEmpty()) {
            viewModel.loadCalendar()//加载日历面板
            viewModel.calendar.observe(this, androidx.lifecycle.Observer {
                if (it != null) {
                    getSp(Kue.kue).edit {
                        putString("__calendar__", Constants.gson.toJson(it))
                    }
                    initYellowCalendar()
                }
            })

        }
    }

    /**
     * Wires the four coin bubbles and the step exchange. It registers observers for exchange
     * results, the coin list, collect results and shoe rewards, sets the click handlers, then does
     * a first exchangeable-coin load and starts the periodic refresh.
     */
    private fun initFloatCoins() {
        GlobalScope.launch(block = StartCoinFloatBlock(this))


        // A positive exchange result shows the reward dialog and zeroes the tip at once. Every
        // result reloads the exchangeable-coin data, which refreshes the tip through the observer
        // below.
        viewModel.coinAddResult.observe(this, Observer {
            if (it > 0) {
                showDialog(it)
                EventTracker.track("user_action",
                    listOf("null","dd_exchange_steps_popshow", "null", "null"))
                txt_walk_number_tip?.text = "还可兑换 0 金币"
            }
            viewModel.loadCanExchangeCoin()
        })
        viewModel.canExchangeCoinData.observe(this, Observer {
            updateWalkNumberTip()
        })
        // Fills up to four bubbles from the list in slot order. A random coin shows "?", and a
        // collected one becomes INVISIBLE, so the layout keeps its place. Each visible bubble is
        // reported once per emission, plus one overall report when any is visible.
        viewModel.coinList.observe(this, Observer {
            var hasVisibleCoin = false
            if (!it.isNullOrEmpty()) {
                if (it.isNotEmpty()) {
                    coin0?.text = if(it[0].is_random == 1) "?" else "${it[0].coin}"
                    coin0?.visibility = if(it[0].is_get == 1) View.INVISIBLE else View.VISIBLE
                    if (it[0].is_get != 1) {
                        hasVisibleCoin = true
                        bubbleReport("dd_qipaols_show", "ls_s")
                    }
                }
                if (it.size >= 2) {
                    coin1?.text = if(it[1].is_random == 1) "?" else "${it[1].coin}"
                    coin1?.visibility = if(it[1].is_get == 1) View.INVISIBLE else View.VISIBLE
                    if (it[1].is_get != 1) {
                        hasVisibleCoin = true
                        bubbleReport("dd_qipaors_show", "rs_s")
                    }
                }
                if (it.size >= 3) {
                    coin2?.text = if(it[2].is_random == 1) "?" else "${it[2].coin}"
                    coin2?.visibility = if(it[2].is_get == 1) View.INVISIBLE else View.VISIBLE
                    if (it[2].is_get != 1) {
                        hasVisibleCoin = true
                        bubbleReport("dd_qipaolx_show", "lx_s")
                    }
                }
                if (it.size >= 4) {
                    coin3?.text = if(it[3].is_random == 1) "?" else "${it[3].coin}"
                    coin3?.visibility = if(it[3].is_get == 1) View.INVISIBLE else View.VISIBLE
                    if (it[3].is_get != 1) {
                        hasVisibleCoin = true
                        bubbleReport("dd_qipaorx_show", "rx_s")
                    }
                }

                if (hasVisibleCoin) bubbleReport("dd_qipao_show")
            }

        })
        // Results already doubled, or coming from slot 2, get the plain reward dialog; other slots
        // get the ring and the doubling dialog for the same position and amount.
        viewModel.addCoinResult.observe(this, Observer {
            if (it.isDouble == 1 || it.position == 2) {
                showDialog(it.coin)

                if (it.position == 2) bubbleReport("dd_qipaolx_pop_show", "lx_p_s")
                else if (it.position == 0) bubbleReport("dd_qipaols_doublepop_show", "ls_d_s")
                else if (it.position == 1) bubbleReport("dd_qipaors_doublepop_show", "rs_d_s")
                else if (it.position == 3) bubbleReport("dd_qipaorx_doublepop_show", "rx_d_s")

            } else {
                RingUtils.startRing()
                showDoubleDialog(it.position, it.coin)

                if (it.position == 0) bubbleReport("dd_qipaols_pop_show", "ls_p_s")
                else if (it.position == 1) bubbleReport("dd_qipaors_pop_show", "rs_p_s")
                else if (it.position == 3) bubbleReport("dd_qipaorx_pop_show", "rx_p_s")
            }
        })

        // Each reward entry is handled once: on success the shoe dialog shows and coin info
        // refreshes. Posting null afterwards clears the value, and the null emission is ignored.
        ShoesRewardLiveData.observe(this, Observer {
            if (it != null) {
                if (it.success) {
                    showShoesAddition(it)
                    CoinInfoLiveData.refresh()
                }
                ShoesRewardLiveData.postValue(null)
            }
        })

        // The bubble's tag holds its slot index, which picks the entry in coinList whose amount is
        // sent; the bubble is hidden at once, before any result arrives.
        var coinClick = object : View.OnClickListener {
            override fun onClick(v: View) {

                var position = v.tag.toString().toInt()

                viewModel.addCoin(
                    position,
                    viewModel.coinList.value?.get(position)!!.coin
                )

                v.visibility = View.INVISIBLE

                if (position == 0) bubbleReport("dd_qipaols_click", "ls_c")
                else if (position == 1) bubbleReport("dd_qipaors_click", "rs_c")
                else if (position == 3) bubbleReport("dd_qipaorx_click", "rx_c")
            }
        }

        // Used for coin2 instead of coinClick: it reports the click, shows a video-loading toast
        // and hides the bubble.
        var videoCoinClick = object : View.OnClickListener{
            override fun onClick(v: View) {
                bubbleReport("dd_qipaolx_click")
                ToastUtils.toast("正在加载视频")
                v.visibility = View.INVISIBLE

            }
        }

        txt_how_make_coin.setOnClickListener {
            router.push("/module_task/page", mapOf("url" to H5.RAIDERS_URL))
            EventTracker.track("user_action",
                    listOf("null","dd_makemoney", "null", "null"))
        }
        // coin2 gets the video handler; the other three share coinClick, which reads the slot from
        // each view's tag.
        coin0?.setOnClickListener(coinClick)
        coin1?.setOnClickListener(coinClick)
        coin2?.setOnClickListener(videoCoinClick)
        coin3?.setOnClickListener(coinClick)
        sv_xy.setOnClickXYListener(ClickCoordinateTracker())

        // First load for the exchange tip; the timer then refreshes the coin list right away and
        // every 11 minutes.
        viewModel.loadCanExchangeCoin()
        scheduleCoinListRefresh()
    }

    /**
     * Starts the drifting animation of the four red packets before any data arrives, then loads
     * them. Their clicks share one listener, and a collect result shows the reward dialog with
     * type 4.
     */
    private fun initFloatRedPackage() {
        floatRedPackageAnim(float_coin0)
        floatRedPackageAnim(float_coin1)
        floatRedPackageAnim(float_coin2)
        floatRedPackageAnim(float_coin3)
        getFloatRedPackage()
        viewModel.floatRedPackage.observe(this, Observer<FloatRedPackageList> {
            // 状态为 0 时不更新红包
            if (it != null && it.status == 0) return@Observer
            // Up to four packets fill the slots in order. The first entry's image is loaded onto
            // all four views. Each slot shows its coin amount and is visible only while is_get is
            // 0. A show event is reported for each filled slot.
            it?.list?.let { list ->
                if (list.isNotEmpty()) {
                    loadCoinImage(list[0].img, float_coin0, float_coin1, float_coin2, float_coin3)
                    float_coin0.text = list[0].coin.toString()
                    float_coin0.visibility = if (list[0].is_get == 0) View.VISIBLE else View.GONE
                    EventTracker.track("user_action",
                            listOf("ddhd", "ddhd_show_floating_redpacket", "null", "null"))
                    DataReporter.reportFloat("f_s")
                }
                if (list.size >= 2) {
                    float_coin1.text = list[1].coin.toString()
                    float_coin1.visibility = if (list[1].is_get == 0) View.VISIBLE else View.GONE
                    EventTracker.track("user_action",
                            listOf("ddhd", "ddhd_show_floating_redpacket", "null", "null"))
                    DataReporter.reportFloat("f_s")
                }
                if (list.size >= 3) {
                    float_coin2.text = list[2].coin.toString()
                    float_coin2.visibility = if (list[2].is_get == 0) View.VISIBLE else View.GONE
                    EventTracker.track("user_action",
                            listOf("ddhd", "ddhd_show_floating_redpacket", "null", "null"))
                    DataReporter.reportFloat("f_s")
                }
                if (list.size >= 4) {
                    float_coin3.text = list[3].coin.toString()
                    float_coin3.visibility = if (list[3].is_get == 0) View.VISIBLE else View.GONE
                    EventTracker.track("user_action",
                            listOf("ddhd", "ddhd_show_floating_redpacket", "null", "null"))
                    DataReporter.reportFloat("f_s")
                }
            }
        })
        val floatRedPackageClick: View.OnClickListener = FloatRedPackageClickListener(this)
        viewModel.floatCoinAddResult.observe(this, Observer {
            if (it != null) {
                showDialog(it.coin, 4)
            }
        })
        float_coin0?.setOnClickListener(floatRedPackageClick)
        float_coin1?.setOnClickListener(floatRedPackageClick)
        float_coin2?.setOnClickListener(floatRedPackageClick)
        float_coin3?.setOnClickListener(floatRedPackageClick)
    }

    private fun getFloatRedPackage() {
        viewModel.loadFloatRedPackage()
    }

    /**
     * Every bubble event is tracked under the "qipao" category; the second report is sent only
     * when a short code is given.
     */
    private fun bubbleReport(act: String, subEn: String? = null) {
        EventTracker.track("user_action", listOf("qipao", act, "null", "null"))
        if (subEn != null) DataReporter.reportBubble(subEn)
    }

    /**
     * Reuses one dialog instance: it dismisses the dialog if already added, loads amount, level
     * and image, then shows it. Any failure while showing is swallowed.
     */
    private fun showShoesAddition(shoesReward: ShoesRewardEntity) {
        try {
            if (shoesAdditionDialog.isAdded) {
                shoesAdditionDialog.dismissAllowingStateLoss()
            }
            shoesAdditionDialog.setAmount(shoesReward.amount)
            shoesAdditionDialog.setLevel(shoesReward.level)
            shoesAdditionDialog.imgUrl = shoesReward.img
            getFragmentManager()?.let {
                shoesAdditionDialog.show(it, "shoesAddition")
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Reuses the single exchangeDialog. A showing instance is dismissed, then reconfigured as
     * non-cancelable with the coin and type (0 by default, 4 for floating red packets). It is
     * queued in the "main" pool with priority 3 rather than shown directly.
     */
    private fun showDialog(coin: Int, type: Int=0) {
        if (null != activity?.supportFragmentManager) {
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            exchangeDialog.setDismissListener(dismissListener)
            exchangeDialog.setType(type)
            exchangeDialog.setCoin(coin)
            exchangeDialog.setCancelable(false)

            getFragmentManager()?.let {
                DialogPoolManager.create("main").put(
                    DialogPool.PriorityDialog(exchangeDialog, "exchange", it, 3)
                )
            }
        }
    }

    /**
     * Same reuse as showDialog, but titled for doubling and queued with priority 1. Tapping double
     * resets the dialog state to 0 and reports by slot. The double-reward callback dismisses the
     * dialog and calls addCoin for the same slot and amount with 1 as the third argument.
     */
    private fun showDoubleDialog(position: Int, coin: Int) {
        if (null != activity?.supportFragmentManager) {
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            exchangeDialog.setDismissListener(dismissListener)
            exchangeDialog.setCoin(coin)
            exchangeDialog.setCancelable(false)
            exchangeDialog.setTitleText("金币翻倍")
            exchangeDialog.setOnDoubleClickListener {
                exchangeDialog.setState(0)
                if (position == 0) {
                    bubbleReport("dd_qipaols_pop_double_click", "ls_p_c")
                } else if (position == 1) {
                    bubbleReport("dd_qipaors_pop_double_click", "rs_p_c")
                } else if (position == 3) {
                    bubbleReport("dd_qipaorx_pop_double_click", "rx_p_c")
                }
            }
            exchangeDialog.setOnDoubleRewardListener {
                if (exchangeDialog.isAdded) {
                    exchangeDialog.dismissAllowingStateLoss()
                }
                viewModel.addCoin(position, coin, 1)
            }
            getFragmentManager()?.let {
                DialogPoolManager.create("main").put(
                    DialogPool.PriorityDialog(exchangeDialog, "exchange", it, 1)
                )
            }
        }
    }

    /**
     * Runs on a GlobalScope coroutine and repeats the task check only when a user id is set (UID
     * not 0), marking it as a non-entrance check.
     */
    fun recheckReceivedGold() {
        GlobalScope.launch {
            if (Constants.UID != 0) {
                checkReceivedGold(false)
            }
        }
    }

    /**
     * Loads the image once into a target shared by all the given views. A null or empty URL, or no
     * views, does nothing. A failed or null load falls back to walk_floatcoin.
     */
    private fun loadCoinImage(imgUrl: String?, vararg views: View) {
        if (imgUrl.isNullOrEmpty() || views.isEmpty()) return
        val simpleTarget = BackgroundImageTarget(views)
        Glide.with(this)
                .load(imgUrl)
                .apply(RequestOptions().error(R.drawable.walk_floatcoin).fallback(R.drawable.walk_floatcoin))
                .into(simpleTarget)
    }

    /**
     * Starts an endless bob of translationY through 0, 15 and -15 px, reversing every 2500 ms
     * after delay ms. The set is kept in btnAnimatorList so it follows pause, resume and cancel.
     */
    internal fun floatAnim(view: View?, delay: Int = 500) {
        if (view == null) return
        val animators = mutableListOf<Animator>()
        val translationYAnim = ObjectAnimator.ofFloat(view, "translationY", 0f, 15f, -15f)
        translationYAnim.duration = 2500L
        translationYAnim.repeatCount = ValueAnimator.INFINITE
        translationYAnim.repeatMode = ValueAnimator.REVERSE
        translationYAnim.startDelay = delay.toLong()
        translationYAnim.start()
        animators.add(translationYAnim)
        val btnFloatCoinAnimatorSet = AnimatorSet()
        btnFloatCoinAnimatorSet.playTogether(animators)
        btnFloatCoinAnimatorSet.startDelay = delay.toLong()
        btnFloatCoinAnimatorSet.start()
        btnAnimatorList.add(btnFloatCoinAnimatorSet)
    }

    /**
     * The tag is the packet's index. For index 2, the packet drifts ±116 px horizontally over 5000
     * ms and ±126 px vertically over 4500 ms, starting after 500 + 2 × 600 = 1700 ms, so the four
     * packets move out of step.
     */
    private fun floatRedPackageAnim(view: View, delay: Int = 500) {
        // tag 为红包序号，决定漂浮幅度和启动延迟
        val position = view.tag.toString().toInt()
        val translationX = position * 5 + 106f
        val translationY = position * 10 + 106f
        val animators = mutableListOf<Animator>()
        val translationXAnim = ObjectAnimator.ofFloat(view, "translationX", -translationX, translationX, -translationX)
        translationXAnim.duration = 5000L
        translationXAnim.repeatCount = ValueAnimator.INFINITE
        translationXAnim.repeatMode = ValueAnimator.REVERSE
        animators.add(translationXAnim)
        val translationYAnim = ObjectAnimator.ofFloat(view, "translationY", -translationY, translationY, -translationY)
        translationYAnim.duration = 4500L
        translationYAnim.repeatCount = ValueAnimator.INFINITE
        translationYAnim.repeatMode = ValueAnimator.REVERSE
        animators.add(translationYAnim)
        val btnFloatRedPackageAnimatorSet = AnimatorSet()
        btnFloatRedPackageAnimatorSet.playTogether(animators)
        btnFloatRedPackageAnimatorSet.startDelay = delay.toLong() + position * 600
        btnFloatRedPackageAnimatorSet.start()
        btnAnimatorList.add(btnFloatRedPackageAnimatorSet)
    }

    /**
     * The label also serves as state: the button's click handler and onVisible compare against
     * these exact strings.
     */
    private fun updateWalkCoinButton(num: Int) {
        if (btn_walk_coin != null) {
            if (num > 0) {
                btn_walk_coin.text = "步数换金币"
            } else {
                btn_walk_coin.text = "查看历史步数"
            }
        }
    }

    /**
     * Reports the page exposure, plus a second exposure when steps can be exchanged, then resumes
     * the animations.
     */
    override fun onVisible() {
        super.onVisible()
        EventTracker.track("user_action",
                listOf("null","dd_show", "null", "null"))
        //DDMain露出
        DataReporter.reportWalk("dd_s")

        if (btn_walk_coin.text == "步数换金币") {
            EventTracker.track("user_action",
                    listOf("null","dd_exchange_havesteps_show", "null", "null"))
        }

        //开启动画
        switchAllAnimationState(true)
    }

    /**
     * Stays true until the first onHidden or onPause; while it is true, switchAllAnimationState
     * does nothing, so animations run untouched on first display.
     */
    private var isFirstRunning = true
    override fun onHidden() {
        super.onHidden()
        isFirstRunning = false
        try {
            if (mNewcomerDialog.getSubDialog().isAdded) {
                mNewcomerDialog.getSubDialog().dismissAllowingStateLoss()
            }

            if (mNewcomerDialog.isAdded) {
                mNewcomerDialog.dismissAllowingStateLoss()
            }
        }catch (ignore:Exception){ }

        //暂停动画
        switchAllAnimationState(false)
    }

    /**
     * Pauses or resumes together the floating animators, the GIFs inside the activity grid and
     * pager, and the pager's auto scroll.
     */
    private fun switchAllAnimationState(switch: Boolean){
        if (!isFirstRunning) {

            switchOrCancelFloatViewAnimation(switch, false)

            switchGlideGifAnimation(switch, rv_activity)

            if (switch) activity_viewpager?.startAutoScroll()
            else activity_viewpager?.stopAutoScroll()

            switchGlideGifAnimation(switch, activity_viewpager)
        }
    }

    /**
     * With isCancel, the animators are cancelled and the list cleared; otherwise each is resumed
     * or paused according to switch. An empty list does nothing.
     */
    private fun switchOrCancelFloatViewAnimation(switch: Boolean, isCancel: Boolean){
        if (btnAnimatorList.size > 0) {
            for (btnAnimator in this.btnAnimatorList) {
                if (isCancel) btnAnimator.cancel()
                else {
                    if (switch) btnAnimator.resume()
                    else btnAnimator.pause()
                }
            }
            if (isCancel) btnAnimatorList.clear()
        }
    }

    /**
     * Walks the view tree recursively and starts or stops each Glide GifDrawable found in an
     * ImageView, acting only on those whose running state differs from the request.
     */
    private fun switchGlideGifAnimation(switch: Boolean, viewGroup: ViewGroup?){
        viewGroup?.run {
            if (childCount <= 0) return
            for(i in 0 until childCount) {
                val child = get(i)
                if (child is ViewGroup) switchGlideGifAnimation(switch, child)
                else if (child is ImageView && child.drawable != null && child.drawable is GifDrawable) {
                    val gd = (child.drawable as GifDrawable)
                    if (switch && !gd.isRunning) gd.start()
                    else if (!switch && gd.isRunning) gd.stop()
                }
            }
        }
    }

    /**
     * Starts MobclickAgent page timing under the class name; onPause ends it.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this.javaClass.simpleName)

        //开启动画
        switchAllAnimationState(true)
    }

    /**
     * Clearing isFirstRunning here lets later onResume calls resume what this pause stops.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
        isFirstRunning = false
        //暂停动画
        switchAllAnimationState(false)
    }

    /**
     * Removes the listed observers, cancels and forgets all float animators, drops queued step
     * refreshes and unregisters the skin callback, so these no longer touch the destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.taskList.removeObservers(this)
        viewModel.floatCoinAddResult.removeObservers(this)
        viewModel.coinAddResult.removeObservers(this)
        viewModel.canExchangeCoinData.removeObservers(this)
        viewModel.coinList.removeObservers(this)
        viewModel.addCoinResult.removeObservers(this)
        viewModel.floatRedPackage.removeObservers(this)
        viewModel.floatCoinAddResult.removeObservers(this)
        switchOrCancelFloatViewAnimation(false, true)
        txt_walk_number?.removeCallbacks(refreshStepRunnable)
        if (this::svSkinnable.isInitialized) {
            SkinManager.getInstance().removeGlobalSkinnable(svSkinnable)
        }
    }

    /**
     * Cancels the coin-refresh timer (the catch also covers a timer never initialized) and unbinds
     * the step service if initStep ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        try{
            timer.cancel()
        }catch (e:Exception){
            Timber.e(e)
        }
        if (this::connection.isInitialized) {
            BaseActivity.context?.unbindService(connection)
        }
    }

    /**
     * Single dialog reused for every coin reward; showDialog and showDoubleDialog reconfigure it
     * each time.
     */
    internal var exchangeDialog = ExchangeDialog.newInstance()

    /**
     * Works out how many coins the current steps can still buy. It allows one coin per 10 steps
     * minus received, floored at 0, then capped by limit and by limit − received. E.g. 2345 steps,
     * received 100, limit 300: 234 − 100 = 134, under both caps. 5000 steps give 400, capped to
     * 300, then to 200. The caps apply only while the tip view exists; the button label follows
     * the result either way.
     */
    private fun updateWalkNumberTip() {
        viewModel.canExchangeCoinData.value?.let {
            // 每 10 步可兑换 1 金币，扣除已领取部分
            var walkNumberTip = Math.floor(mStepSum / 10.0).toInt() - it.received
            walkNumberTip = if (walkNumberTip <= 0) 0 else walkNumberTip
            if (txt_walk_number_tip != null) {
                walkNumberTip = if(walkNumberTip > it.limit) it.limit else walkNumberTip
                walkNumberTip = if(walkNumberTip >= (it.limit - it.received)) (it.limit - it.received) else walkNumberTip
                walkNumberTip = if(it.received >= it.limit) 0 else walkNumberTip

                txt_walk_number_tip?.text = getString(R.string.text_step_coin).format(walkNumberTip)
            }

            updateWalkCoinButton(walkNumberTip)
        }
    }

    /**
     * One shared instance, which lets onDestroyView remove it from txt_walk_number's queue by
     * identity.
     */
    internal val refreshStepRunnable: RefreshStepRunnable = RefreshStepRunnable()

    companion object {
        private const val TAG = "WalkFragment"
    }
}
