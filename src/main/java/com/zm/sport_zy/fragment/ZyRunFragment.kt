/*
 * Shows a running screen whose three image buttons open the running page, a share dialog and the
 * rank page, while an activity-scoped view model supplies the top three ranked users and a step
 * count. Buttons are wired once the activity exists, but the data observers are attached only on
 * first visibility, before the loads are started.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.zm.common.BaseFragment
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.sport_zy.R
import com.zm.sport_zy.modle.HwRunViewModel

class ZyRunFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hw_run_fragment, container, false)
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.hw_dd_run_start).setOnClickListener {
            router.push("/sport_zy/zy_running")
        }
        requireView().findViewById<ImageView>(R.id.hw_dd_btn_share).setOnClickListener {

            // Uses the child fragment manager, with the dialog's class name as its tag.
            MyDialogFragment().show(childFragmentManager,MyDialogFragment::class.java.name)
        }
        requireView().findViewById<ImageView>(R.id.hw_dd_btn_rank).setOnClickListener {
            router.push("/sport_zy/zy_rank")
        }

    }

    /**
     * Scoped to the host activity, so fragments of that activity share one instance; it is first
     * created in onFragmentFirstVisible.
     */
    private val viewModel by lazy { ViewModelProviders.of(activity!!).get(HwRunViewModel::class.java) }
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Reads entries 0, 1 and 2 of each emitted list, so it expects at least three ranked
        // users.
        viewModel.getRankList().observe(this, Observer {
            Glide.with(activity!!).load(it[0].headimgurl).into(requireView().findViewById(R.id.hw_run_img1))
            Glide.with(activity!!).load(it[1].headimgurl).into(requireView().findViewById(R.id.hw_run_img2))
            Glide.with(activity!!).load(it[2].headimgurl).into(requireView().findViewById(R.id.hw_run_img3))
            requireView().findViewById<TextView>(R.id.hw_run_name1).text = it[0].nickname
            requireView().findViewById<TextView>(R.id.hw_run_name2).text = it[1].nickname
            requireView().findViewById<TextView>(R.id.hw_run_name3).text = it[2].nickname
        })
        viewModel.getStepCount().observe(this, Observer {
            // One step count feeds the distance, time and calorie labels.
            val distance = SportStepJsonUtils.getDistanceByStep(it)
            val time = SportStepJsonUtils.getTimeByStep(it)

            requireView().findViewById<TextView>(R.id.hw_run_distance).text =distance
            requireView().findViewById<TextView>(R.id.hw_run_time).text = time
            requireView().findViewById<TextView>(R.id.hw_run_kcal).text = SportStepJsonUtils.getCalorieByStep(it)
        })
        // Loads start only after both observers are attached.
        viewModel.fetchRankList()
        viewModel.loadStep()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): ZyRunFragment {

            return ZyRunFragment()
        }
    }
}
