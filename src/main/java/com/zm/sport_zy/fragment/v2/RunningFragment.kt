/*
 * Shows a running session screen: the start, pause, resume and stop buttons toggle goonStep and a
 * one-second timer that drives an hh:mm:ss clock, while a bound step service is polled on two
 * Handler loops. Step deltas from polling go to updateStepCount, which shows a speed figure and
 * saves a running total through the activity-scoped HwRunViewModel. The observed step count is
 * turned into distance, time and calories relative to the count captured when the screen was
 * created. The service is bound on first visibility and polling starts only after the first
 * connection; onDestroyView cancels the timer and unbinds, and onDestroy drops pending loop
 * messages.
 */
package com.zm.sport_zy.fragment.v2

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.BestCountDownTimer
import com.zm.module.walk.core.ISportStepInterface
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.module.walk.core.TodayStepService
import com.zm.sport_zy.R
import com.zm.sport_zy.modle.HwRunViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RunningFragment : BaseFragment() {

    companion object {
        private const val REFRESH_STEP_WHAT = 0
        private const val REFRESH_STEP_WHAT2 = 1
        /**
         * Poll period for the REFRESH_STEP_WHAT loop, which only forwards real step increases.
         */
        private const val TIME_INTERVAL_REFRESH: Long = 3000
        /**
         * Poll period for the REFRESH_STEP_WHAT2 loop, which also adds an increment when the
         * service reports nothing new.
         */
        private const val TIME_INTERVAL_REFRESH2: Long = 10000

        fun newInstance() = RunningFragment()
    }

    /**
     * 12 h in milliseconds, 43,200,000; with one tick per second the timer can fire up to 43,200
     * ticks.
     */
    val TIME_LENGTH = 12 * 60 * 60 * 1000L
    val TIME_INTERVAL = 1000L
    val timerClock =
        TimerClock(
            this,
            TIME_LENGTH,
            TIME_INTERVAL
        )

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance;
     * activity!! throws if this is first read while detached.
     */
    private val viewModel: HwRunViewModel by lazy {
        ViewModelProviders.of(
            activity!!
        )[HwRunViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.review_running_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.getStepCount().observe(this, Observer {
            // Updates arriving while paused or stopped are ignored and leave mPreSum unchanged.
            if (goonStep) {
                // Example: observed 1,250 with a baseline of 1,000 gives read 250, which feeds
                // distance, time and calories.
                val read = it - mFirstStep
                val km = SportStepJsonUtils.getDistanceByStep(read)
                val duration = SportStepJsonUtils.getTimeByStep(read)
                requireView().findViewById<TextView>(R.id.running_long).text = km
                requireView().findViewById<TextView>(R.id.running_time).text = duration
                requireView().findViewById<TextView>(R.id.running_kcal).text =
                    SportStepJsonUtils.getCalorieByStep(read)
                mPreSum = it
            }
        })
        // The baseline is captured once here, falling back to 0 when there is no value yet; stop
        // does not reset it, so the figures keep counting from screen creation.
        mPreSum = viewModel.getStepCount().value ?: 0
        mFirstStep = viewModel.getStepCount().value ?: 0
        requireView().findViewById<ImageView>(R.id.running_start).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.running_start).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.running_pause).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.running_goon).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.running_stop).visibility = View.GONE
            // goonStep gates both the observer above and both polling loops.
            goonStep = true
            timerClock.start()
        }
        requireView().findViewById<ImageView>(R.id.running_pause).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.running_pause).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.running_goon).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.running_stop).visibility = View.VISIBLE
            goonStep = false
            // timeCount is not reset on pause, so after resume the clock continues from the same
            // value.
            timerClock.cancel()
        }
        requireView().findViewById<ImageView>(R.id.running_goon).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.running_pause).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.running_goon).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.running_stop).visibility = View.GONE
            goonStep = true
            timerClock.start()
        }
        requireView().findViewById<ImageView>(R.id.running_stop).setOnClickListener {
            goonStep = false
            requireView().findViewById<ImageView>(R.id.running_start).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.running_pause).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.running_goon).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.running_stop).visibility = View.GONE
            timerClock.cancel()
            // Zero is the sentinel that resets timeCount and shows 00:00:00.
            updateTimeClockText(0)

        }
    }

    /**
     * timeCount counts ticks, one per second, and millisUntilFinished is only checked against
     * zero, so the shown time is elapsed ticks, not remaining time.
     */
    private fun updateTimeClockText(millisUntilFinished: Long) {
        strBuilder.clear()
        var temp = 0L
        if (millisUntilFinished == 0L) {
            timeCount = 0
            requireView().findViewById<TextView>(R.id.rrf_tv_timeClock).text = "00:00:00"
        } else {
            timeCount++

            if (timeCount == 60L) {
                strBuilder.append("00:01:00")
            } else {
                // Example: timeCount 3725 gives hours 1, minutes 62 % 60 = 2, seconds 5, producing
                // "01:02:05".
                temp = timeCount / 60L / 60L
                if (temp < 10) {
                    strBuilder.append("0${temp}:")
                } else {
                    strBuilder.append("$temp:")
                }

                temp = timeCount / 60L % 60L
                if (temp < 10) { //小于10的分钟数
                    strBuilder.append("0${temp}:")
                } else {
                    strBuilder.append("$temp:")
                }
                temp = timeCount
                // Up to 59 the count itself is the seconds value; exactly 60 is formatted by the
                // branch above.
                if (timeCount > 60) {
                    temp = timeCount % 60L
                }
                if (temp < 10) { //小于10的秒数
                    strBuilder.append("0${temp}")
                } else {
                    strBuilder.append("$temp")
                }
            }
            requireView().findViewById<TextView>(R.id.rrf_tv_timeClock).text = strBuilder.toString()
        }
    }

    /**
     * read is the step increase since the previous poll, not a total.
     */
    private fun updateStepCount(read: Long =0) {
        if (!goonStep) return
        // 暂停状态不更新数据
        view?.findViewById<TextView>(R.id.running_speed)?.apply {
            // Example: read 10 gives 10 × 0.6 × 1.2 = 7.20.
            val speed = read * 0.6 * 1.2
            text = String.format("%.2f", speed)
        }
        if (read > 0) {
            // mPreSum is the last total the observer accepted, so the saved value is that total
            // plus this poll's increase.
            viewModel.saveStep(mPreSum + read)
        }

    }

    /**
     * Built with the Looper of the thread that constructs the fragment; both polling loops run
     * through this handler.
     */
    private val mDelayHandler: Handler = Handler(TodayStepCounterCall())
    var connection: ServiceConnection? = null
    private var iSportStepInterface: ISportStepInterface? = null
    /**
     * Last service reading, shared by both loops so each increase is forwarded only once.
     */
    private var mStepSum: Long = 0
    private var mPreSum: Long = 0
    private var mFirstStep: Long = 0
    val strBuilder = java.lang.StringBuilder()
    var timeCount: Long = 0
   /**
    * Set on the first connection so the polling loops are scheduled only once.
    */
   private var isExit = false
    private var goonStep = false

    @SuppressLint("WrongConstant")
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        with(BaseActivity.activity) {
            val intent = Intent(this, TodayStepService::class.java)
            intent.action = "android.intent.action.RESPOND_VIA_MESSAGE"
            // Android O and later require startForegroundService for starting a service from this
            // context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
            connection = object : ServiceConnection {
                override fun onServiceDisconnected(name: ComponentName) {}

                override fun onServiceConnected(name: ComponentName, service: IBinder) {

                    if (isExit) return
                    isExit = true

                    // Runs on the main thread, the same thread the handler callbacks use, so the
                    // shared fields are touched from one thread.
                    GlobalScope.launch(Dispatchers.Main) {

                        iSportStepInterface = ISportStepInterface.Stub.asInterface(service)
                        try {
                            // The current reading becomes the baseline so steps counted before
                            // binding are not forwarded; readings of 0 or less keep the old
                            // mStepSum.
                            val step: Long = iSportStepInterface!!.currentTimeSportStep.toLong()

                            if (step > 0) {
                                mStepSum = step
                            }
                        } catch (e: RemoteException) {
                            e.printStackTrace()

                        }
                        mDelayHandler.sendEmptyMessageDelayed(
                            REFRESH_STEP_WHAT,
                            TIME_INTERVAL_REFRESH
                        )
                        mDelayHandler.sendEmptyMessageDelayed(
                            REFRESH_STEP_WHAT2,
                            TIME_INTERVAL_REFRESH2
                        )
                    }
                }
            }
            bindService(
                intent,
                connection!!,
                Context.BIND_AUTO_CREATE
            )//bind service, onserviceconnect 当activity与service绑定后，系统会调用该函数
        }
    }

    /**
     * Returns false, so Handler also runs its own handleMessage after this callback.
     */
    inner class TodayStepCounterCall : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                REFRESH_STEP_WHAT -> {
                    var currentSteps: Int
                    // While paused the loop reads nothing and mStepSum stays put, so steps taken
                    // during the pause arrive as one delta on the first poll after resume.
                    if (goonStep && (iSportStepInterface != null)) {
                        try {
                            currentSteps = iSportStepInterface!!.currentTimeSportStep
                        } catch (e: RemoteException) {
                            // A failed read yields 0, which never exceeds mStepSum, so the poll
                            // forwards nothing.
                            currentSteps = 0
                        }

                        if (currentSteps > mStepSum) {
                            updateStepCount((currentSteps - mStepSum))
                            mStepSum = currentSteps.toLong()
                        }

                    }
                    // Reschedules whatever the state, so the loop runs until onDestroy removes its
                    // messages.
                    mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH)
                }
                REFRESH_STEP_WHAT2 -> {
                    if (goonStep && (iSportStepInterface != null)) {
                        var currentSteps: Int
                        try {
                            currentSteps = iSportStepInterface!!.currentTimeSportStep
                        } catch (e: RemoteException) {
                            currentSteps = 0
                        }

                        if (currentSteps > mStepSum) {
                            updateStepCount((currentSteps - mStepSum))
                            mStepSum = currentSteps.toLong()
                        } else {
                            // no new steps from the service: add a random 5..15 step increment
                            val random = (5..15).random()
                            updateStepCount((random).toLong())
                            // mStepSum advances by the same amount, so the next real reading must
                            // exceed the raised value before it is forwarded.
                            mStepSum += random.toLong()
                        }

                    }

                    mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT2, TIME_INTERVAL_REFRESH2)
                }
            }
            return false
        }


    }

    override fun onDestroy() {
        mDelayHandler.removeMessages(REFRESH_STEP_WHAT)
        mDelayHandler.removeMessages(REFRESH_STEP_WHAT2)
        // Clears every pending message and callback, including both what codes removed above.
        mDelayHandler.removeCallbacksAndMessages(null)
        isExit = true
        super.onDestroy()

    }

    override fun onDestroyView() {
        isExit = true
        timerClock.cancel()
        // connection is null if the fragment never became visible, and then unbinding is skipped.
        connection?.let { activity?.unbindService(it) }
        super.onDestroyView()
    }


    /**
     * Holds an explicit fragment reference instead of being an inner class; each tick calls
     * updateTimeClockText with the remaining milliseconds.
     */
    class TimerClock(
        private val outer: RunningFragment,
        millisInFuture: Long,
        countDownInterval: Long
    ) :
        BestCountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            outer.updateTimeClockText(millisUntilFinished)
        }

        /**
         * Nothing happens when the 12-hour limit runs out, so the clock stops advancing at that
         * point.
         */
        override fun onFinish() {
        }
    }
}
