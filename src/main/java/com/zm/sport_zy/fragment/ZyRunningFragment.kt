/*
 * Runs a running screen that starts and binds a step-counting service and polls it every three
 * seconds through a Handler. The poll turns the steps since the last poll into a speed reading and
 * a running total saved in the shared view model. Once the service connects, its current count
 * becomes both lastStepCount and sessionStartStep, and the first poll is posted. The view model's
 * step observer redraws distance, time and calories from lastStepCount minus sessionStartStep,
 * then copies the saved total back into accumulatedStep. The pause and resume buttons only flip
 * isRunning, which gates updateStepCount while polling keeps going.
 */
package com.zm.sport_zy.fragment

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

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.module.walk.core.ISportStepInterface
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.module.walk.core.TodayStepService
import com.zm.sport_zy.R
import com.zm.sport_zy.modle.HwRunViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/sport_zy/zy_running")
class ZyRunningFragment : BaseFragment() {

    /**
     * Stays null until onServiceConnected runs, and each poll skips the read while it is null.
     */
    private var stepService: ISportStepInterface? = null
    /**
     * Kept so that onDestroy can unbind the same connection object that was bound.
     */
    private var connection: ServiceConnection? = null

    // 上次记录的总步数
    private var lastStepCount: Long = 0L
    // 本次跑步开始时的基准步数
    private var sessionStartStep: Long = 0L
    // 跑步之前的历史总步数(用于累加)
    private var accumulatedStep: Long = 0L

    /**
     * Scoped to the host activity, so activity!! needs the fragment to be attached on first
     * access.
     */
    private val viewModel by lazy { ViewModelProviders.of(activity!!).get(HwRunViewModel::class.java) }

    private val stepHandler = Handler(StepPollCallback())
    /**
     * Starts true so polls count steps before any button is pressed. While it is false, polls
     * still advance lastStepCount, so steps taken during a pause are dropped, not counted later.
     */
    private var isRunning = true

    companion object {
        private val UPDATE_DELAY_MILLIS = 3000L
        private val MSG_UPDATE_STEP = 0
        fun newInstance() = ZyRunningFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hw_running_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Session steps come from lastStepCount rather than the emitted value. For example, a
        // start of 1000 and a last count of 1150 show 150 steps. The emitted total then becomes
        // accumulatedStep, so the next save adds onto it.
        viewModel.getStepCount().observe(this, Observer<Long> {
            val currentSessionSteps = lastStepCount - sessionStartStep
            view!!.findViewById<TextView>(R.id.running_long).text = SportStepJsonUtils.getDistanceByStep(currentSessionSteps)
            view!!.findViewById<TextView>(R.id.running_time).text = SportStepJsonUtils.getTimeByStep(currentSessionSteps)
            view!!.findViewById<TextView>(R.id.running_kcal).text = SportStepJsonUtils.getCalorieByStep(currentSessionSteps)
            
            accumulatedStep = it
        })
        
        // Seeds the base total from whatever the view model already holds, or 0 if it has no value
        // yet.
        accumulatedStep = (viewModel.getStepCount().value ?: 0L)

        view!!.findViewById<ImageView>(R.id.running_suspend).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.running_suspend).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.running_goon).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.running_stop).visibility = View.VISIBLE
            isRunning = false
        }

        view!!.findViewById<ImageView>(R.id.running_goon).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.running_suspend).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.running_goon).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.running_stop).visibility = View.GONE
            isRunning = true
        }

        view!!.findViewById<ImageView>(R.id.running_stop).setOnClickListener {
            router.back()
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Start and bind the step counting service
        val service = Intent(BaseActivity.activity, TodayStepService::class.java)
        service.action = "android.intent.action.RESPOND_VIA_MESSAGE"
        // From Android 8.0 the service is started as a foreground service, and older versions use
        // a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseActivity.activity.startForegroundService(service)
        } else {
            BaseActivity.activity.startService(service)
        }
        BaseActivity.activity.bindService(service, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // Switches to the main dispatcher before writing the step fields and posting the
                // first poll message.
                GlobalScope.launch(Dispatchers.Main) {
                    stepService = ISportStepInterface.Stub.asInterface(service)
                    try {
                        val currentSteps = stepService!!.currentTimeSportStep.toLong()
                        // A zero count leaves both baselines at 0, so the first poll's difference
                        // is the service's whole count.
                        if (currentSteps > 0) {
                            lastStepCount = currentSteps
                            sessionStartStep = currentSteps // 锁定本次跑步的起点
                        }
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    // Posted even when the read threw, so polling starts either way.
                    stepHandler.sendEmptyMessageDelayed(MSG_UPDATE_STEP, UPDATE_DELAY_MILLIS)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {}
        }.also { connection = it }, Context.BIND_AUTO_CREATE)

        // Back arrow in Toolbar
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            router.back()
        }
    }

    /**
     * Speed is the poll difference times 0.6 times 1.2; for example 50 steps gives 36.00.
     * Zero-step polls still show 0.00 but save nothing.
     */
    private fun updateStepCount(stepCount: Long = 0L) {
        if (isRunning) {
            val tv = view?.findViewById<TextView>(R.id.running_speed)
            if (tv != null) {
                tv.text = String.format("%.2f", (stepCount * 0.6 * 1.2))
            }
            if (stepCount > 0) {
                viewModel.saveStep(accumulatedStep + stepCount)
            }
        }
    }

    override fun onFragmentBackVisible() {
        super.onFragmentBackVisible()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Drops any pending poll so the callback does not fire after the fragment is destroyed.
        stepHandler.removeMessages(MSG_UPDATE_STEP)
        connection?.let { BaseActivity.context?.unbindService(it) }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class StepPollCallback : Handler.Callback {
        /**
         * Reschedules itself on every MSG_UPDATE_STEP, even while the service is still null, and
         * returns false.
         */
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_UPDATE_STEP -> {
                    if (stepService != null) {
                        var currentSteps = 0L
                        try {
                            currentSteps = stepService!!.currentTimeSportStep.toLong()
                        } catch (e: RemoteException) {
                        }
                        // A count lower than lastStepCount, including the 0 left by a failed read,
                        // changes nothing. In that case the old value is kept, and steps count
                        // again only once the service passes it.
                        if (currentSteps >= lastStepCount) {
                            val stepDiff = currentSteps - lastStepCount
                            updateStepCount(stepDiff) // Pass only the steps since the last poll
                            lastStepCount = currentSteps
                        }
                    }
                    stepHandler.sendEmptyMessageDelayed(MSG_UPDATE_STEP, UPDATE_DELAY_MILLIS)
                }
            }
            return false
        }
    }
}
