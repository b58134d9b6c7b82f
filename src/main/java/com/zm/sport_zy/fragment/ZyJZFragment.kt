/*
 * Shows a walking screen that reads a step counter from a bound background service, turns the
 * readings into distance, time, calorie and speed figures, and lists workout records and the top
 * three of a ranking from a shared view model. Binding starts on first visibility, and once
 * connected a Handler polls the service every three seconds. Each poll compares the new reading
 * with the last one and passes the positive difference to updateStepCount, which saves a new total
 * through the view model. LiveData observers set up in onActivityCreated redraw the UI whenever
 * the view model publishes steps, records or ranks.
 */
package com.zm.sport_zy.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.module.walk.core.ISportStepInterface
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.module.walk.core.TodayStepService
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.KotlinDataAdapter
import com.zm.sport_zy.adapter.ManyPictureAdapter
import com.zm.sport_zy.bean.RecordEntity
import com.zm.sport_zy.modle.HwRunViewModel

import kotlinx.android.synthetic.main.hw_jz_fragment.*
import kotlinx.android.synthetic.main.item_record.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ZyJZFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so other fragments of the same activity share this view model
     * and its LiveData.
     */
    private val viewModel: HwRunViewModel by lazy {
        ViewModelProviders.of(getActivity()!!)[HwRunViewModel::class.java]
    }

    /**
     * Set on the main thread once the service connects; it stays null until then, and polls do
     * nothing while it is null.
     */
    private var stepService: ISportStepInterface? = null
    private var connection: android.content.ServiceConnection? = null
    /**
     * Last raw reading taken from the service; each poll measures its increment against this
     * value.
     */
    private var latestStepCount = 0L
    /**
     * Reading captured at connection time, used as the baseline for the distance, time and calorie
     * figures.
     */
    private var sessionStartStep = 0L
    /**
     * Last total published by the view model; each positive poll increment is added to it before
     * saving.
     */
    private var savedStepCount = 0L

    private var pageIndex = 0
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private val handler = Handler(StepMessageCallback())
    private var isUpdateEnabled = true

    companion object {
        private const val DELAY_MILLIS = 3000L
        private const val MSG_POLL_STEP = 0

        fun newInstance(): ZyJZFragment = ZyJZFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.hw_jz_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hw_jz_btn_rank.setOnClickListener {
            router.push("/sport_zy/zy_rank",
                mapOf("title" to "今日走路排行榜"))
        }
        hw_dd_btn_clock.setOnClickListener { router.push("/sport_zy/zy_clock") }

        val tips = listOf(
            resources.getString(R.string.ahw_jz_text0),
            resources.getString(R.string.ahw_jz_text1),
            resources.getString(R.string.ahw_jz_text2),
            resources.getString(R.string.ahw_jz_text3)
        )
        val adapter = ManyPictureAdapter(getActivity()!!, tips)
        hw_jz_vp.adapter = adapter
        // pageIndex starts at 0, so this opens on the first of the four tips.
        hw_jz_vp.setCurrentItem(pageIndex % tips.size)
        hw_jz_vp_forward.setOnClickListener {
            pageIndex -= 1
            // Clamps the index to 0..3, matching the four tips; at 0 the back button turns gray
            // and the next button is recolored.
            if (pageIndex < 0) pageIndex = 0
            hw_jz_vp_next.setTextColor(resources.getColor(R.color.color_F96600))
            if (pageIndex == 0) hw_jz_vp_forward.setTextColor(resources.getColor(R.color.gray))
            hw_jz_vp.setCurrentItem(pageIndex)
        }
        hw_jz_vp_next.setOnClickListener {
            pageIndex += 1
            if (pageIndex > 3) pageIndex = 3
            hw_jz_vp_forward.setTextColor(resources.getColor(R.color.color_F96600))
            if (pageIndex == 3) hw_jz_vp_next.setTextColor(resources.getColor(R.color.gray))
            hw_jz_vp.setCurrentItem(pageIndex)
        }

        // Each emission builds a new layout manager and adapter from the full list, then scrolls
        // the page back to the top.
        viewModel.getRecordList().observe(this, Observer { data ->
            hw_jz_rank_list.layoutManager = LinearLayoutManager(getActivity())
            hw_jz_rank_list.adapter =
                KotlinDataAdapter.Builder<RecordEntity>()
                    .setLists(data)
                    .setLayoutIdValue(R.layout.item_record)
                    .setItemBind { itemView, itemData ->
                        itemView.hw_jz_time.text = itemData.date
                        itemView.hw_run_distance.text = itemData.kilometres
                        itemView.hw_run_time.text = formatDuration(itemData.duration)
                        itemView.hw_run_kcal.text = itemData.calories
                    }
                    .build()
            hw_jz_view.smoothScrollTo(0, 0)
        })

        // 观察步数变化，实时更新UI
        viewModel.getStepCount().observe(this, Observer { step ->
            val currentStep = latestStepCount - sessionStartStep
            hw_jz_step.text = step.toString()
            val distance = SportStepJsonUtils.getDistanceByStep(currentStep)
            val time = SportStepJsonUtils.getTimeByStep(currentStep)
            hw_run_distance.text = distance
            hw_run_time.text = time
            hw_run_kcal.text = SportStepJsonUtils.getCalorieByStep(currentStep)
            // The bar is capped at 4000. A total of 5230 shows 4000, and 2500 shows 2500.
            val progress = if (step > 4000) 4000 else step.toInt()
            hw_jz_progress.progress = progress
            savedStepCount = step
        })
        // Seeds the total from the current value, so polls that run before the observer's first
        // emission still add to a real total.
        savedStepCount = viewModel.getStepCount().value ?: 0L

        viewModel.getRankList().observe(this, Observer { ranks ->
            Glide.with(getActivity()!!).load(ranks[0].headimgurl).into(hw_run_img1)
            Glide.with(getActivity()!!).load(ranks[1].headimgurl).into(hw_run_img2)
            Glide.with(getActivity()!!).load(ranks[2].headimgurl).into(hw_run_img3)
            hw_run_name1.text = ranks[0].nickname
            hw_run_name2.text = ranks[1].nickname
            hw_run_name3.text = ranks[2].nickname
        })
        viewModel.fetchRankList()
        viewModel.loadStep()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val activity = BaseActivity.activity
        // The same intent is used both to start and to bind the service.
        val intent = Intent(activity, TodayStepService::class.java).apply {
            action = "android.intent.action.RESPOND_VIA_MESSAGE"
        }
        // From Android O onward, a service started while the app may be in the background must be
        // started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
        activity.bindService(intent, object : android.content.ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // Moves to the main thread so the step fields and the handler are used from the
                // same thread as the poll callback.
                GlobalScope.launch(Dispatchers.Main) {
                    stepService = ISportStepInterface.Stub.asInterface(service)
                    try {
                        val currentSteps = stepService!!.currentTimeSportStep.toLong()
                        // A baseline is taken only from a positive reading; otherwise both fields
                        // stay at 0.
                        if (currentSteps > 0) {
                            latestStepCount = currentSteps
                            sessionStartStep = currentSteps
                        }
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    // Polling starts only after the connection, and it begins even if the first
                    // read failed.
                    handler.sendEmptyMessageDelayed(MSG_POLL_STEP, DELAY_MILLIS)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) = Unit
        }.also { connection = it }, Context.BIND_AUTO_CREATE)
    }

    private fun updateStepCount(increment: Long = 0L) {
        if (!isUpdateEnabled) return
        running_speed?.let { tv ->
            val distKm = increment * 0.6
            // For example, an increment of 10 gives 6.0, then 7.20 after scaling and formatting.
            val speedKmh = distKm * 1.2
            tv.text = String.format("%.2f", speedKmh)
        }
        // A zero increment only refreshes the speed text and saves nothing.
        if (increment > 0) viewModel.saveStep(savedStepCount + increment)
    }

    inner class StepMessageCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_POLL_STEP -> {
                    if (stepService != null) {
                        // A failed remote call reads as 0, which is below any positive last
                        // reading, so that poll is skipped.
                        val newSteps = try { stepService!!.currentTimeSportStep } catch (_: RemoteException) { 0 }
                        // A reading below the last one leaves latestStepCount unchanged, so
                        // nothing is counted until the service passes that value again.
                        if (newSteps >= latestStepCount) {
                            updateStepCount((newSteps - latestStepCount).toLong())
                            latestStepCount = newSteps.toLong()
                        }
                    }
                    // Schedules itself again on every poll, whether or not the service is
                    // connected, so polling keeps running until onDestroy removes it.
                    handler.sendEmptyMessageDelayed(MSG_POLL_STEP, DELAY_MILLIS)
                }
            }
            // Returning false also lets the Handler run its own handleMessage after this callback.
            return false
        }
    }

    // 将秒转换为 h:mm:ss 格式
    fun formatDuration(s: String): String {
        // The input may be a decimal string, which is cut down to whole seconds. For example,
        // "3725.9" becomes 3725, giving h=1, m=2, sec=5 and "1:02:05". Input that does not parse
        // becomes 0, giving "0:00:00".
        val totalSeconds = try { s.toDouble().toLong() } catch (e: Throwable) { 0L }
        val h = totalSeconds / 3600
        val m = (totalSeconds % 3600) / 60
        val sec = totalSeconds % 60
        val mStr = if (m >= 10) "$m" else "0$m"
        val secStr = if (sec >= 10) "$sec" else "0$sec"
        return "$h:$mStr:$secStr"
    }

    override fun supportNotchScreen() = false

    override fun onResume() {
        super.onResume()
        hw_jz_view.smoothScrollTo(0, 0)
        viewModel.fetchRecordList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        hw_jz_view.smoothScrollTo(0, 0)
        viewModel.fetchRecordList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can be called before the view exists, and then the synthetic view lookup below
        // would have nothing to find.
        if (view == null) return
        hw_jz_view.smoothScrollTo(0, 0)
        viewModel.fetchRecordList()
    }

    override fun onFragmentBackVisible() {
        super.onFragmentBackVisible()
        hw_jz_view.smoothScrollTo(0, 0)
        viewModel.fetchRecordList()
    }

    override fun onDestroy() {
        // Clears pending polls so the callback stops queuing new ones after the fragment is
        // destroyed.
        handler.removeMessages(MSG_POLL_STEP)
        connection?.let { BaseActivity.context?.unbindService(it) }
        super.onDestroy()
    }
}
