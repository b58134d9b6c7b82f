/*
 * Shows a step-count screen where a seven-column date strip picks which food list fills a
 * three-column grid, and tapping a food opens a dialog whose confirmation adds steps to a running
 * total. The total lives in stepCount and is mirrored in shared preferences under
 * "review_step_record", so each change writes both and refreshes the step TextView. On first
 * visibility a user agreement dialog is queued in the "main" dialog pool unless a preference flag
 * is already true. A bottom button finds ZyMainFragment among the host activity's fragments and
 * selects its tab 2.
 */
package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.component.UserAgreementDialog
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.FoodOptionsAdapter
import com.zm.sport_zy.adapter.WeekDateAdapter
import com.zm.sport_zy.fragment.ZyMainFragment
import com.zm.sport_zy.modle.SportModel
import configs.H5
import configs.getSp
import timber.log.Timber

/**
 * review_sport_assistant_fragment v2版本
 * - 日期联动食物列表
 * - 点击食物展示步数计算 Dialog
 */
class SportAssistantFragment : BaseFragment() {

    /**
     * Running total shown on screen, seeded from preferences in onViewCreated and raised by each
     * confirmed dialog.
     */
    private var stepCount = 0
    private var userAgreementDialog = UserAgreementDialog.newInstance()
    /**
     * One instance reused for every food tap; its fields are overwritten before each show.
     */
    private val recommendStepDialog = RecommendStepDialog.newInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.review_sport_assistant_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the pool named "main", the same name showUserAgreementDialog later puts the
        // agreement dialog into.
        DialogPoolManager.create("main").start()

        //recommendStep
        stepCount = getSp(Kue.kue).getInt("review_step_record", -1)
        System.out.println("recommendStep  recordStep= $stepCount")
        // The -1 default means nothing stored yet; a stored zero or negative value is also
        // replaced by a fresh recommendation and written back.
        if (stepCount <= 0) {
            stepCount = SportModel.getRecommendSteps()
            getSp(Kue.kue).edit {
                putInt("review_step_record", stepCount)
            }
        }
        System.out.println("recommendStep  recommendStep= $stepCount")

        val foodAdapter = FoodOptionsAdapter()
        val weekAdapter = WeekDateAdapter()

        requireView().findViewById<RecyclerView>(R.id.rsaf_rv_date).apply {
            layoutManager = GridLayoutManager(activity, 7)
        }

        requireView().findViewById<TextView>(R.id.rsaf_tv_step).apply {
            text = stepCount.toString()
        }

        requireView().findViewById<RecyclerView>(R.id.rsaf_rv_date).apply {
            adapter = weekAdapter
        }
        weekAdapter.setNewData(SportModel.getWeekDates())
        weekAdapter.setOnItemClickListener(WeekDateClickListener(weekAdapter, foodAdapter))

        // The first list follows the model's selected index, while later date taps pass the tapped
        // position instead.
        foodAdapter.setNewData(SportModel.getFoodList(SportModel.getSelectedIndex()))
        val spanCount = 3
        val layoutManager = GridLayoutManager(activity, spanCount).apply {
            // Title rows span all three columns. For example, a title followed by five options
            // lays out as a title row, then a row of 3 and a row of 2.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Reads the adapter's current data at layout time, so spans stay correct after
                    // setNewData swaps the list.
                    val isTitle = foodAdapter.data[position].itemType == FoodOptionsAdapter.titleType
                    return if (isTitle) spanCount else 1
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rsaf_rv_food).apply {
            adapter = foodAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rsaf_rv_food).layoutManager = layoutManager

        // 点击选项 弹出窗
        foodAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val foodEntity = foodAdapter.getItem(position)
                // Title rows and any other non-option items do nothing on tap.
                if (foodEntity.itemType != FoodOptionsAdapter.optionsType) return
                // An already added dialog is dismissed first so show is never called on a fragment
                // still attached.
                if (recommendStepDialog.isAdded) {
                    recommendStepDialog.dismissAllowingStateLoss()
                }
                recommendStepDialog.apply {
                    // Every option item is expected to carry an icon; a null icon throws here.
                    foodIconResId = foodEntity.iconResId!!
                    foodName = foodEntity.name
                    // The recommendation is fetched again for each tap rather than taken from
                    // stepCount.
                    recommendStepCount = SportModel.getRecommendSteps()
                    // The callback receives the confirmed amount. With stepCount 3000 and a
                    // confirmation of 500, both the stored value and the TextView become 3500.
                    onConfirm = {
                        stepCount += it
                        getSp(Kue.kue).edit {
                            putInt("review_step_record", stepCount)
                        }
                        this@SportAssistantFragment.requireView().findViewById<TextView>(R.id.rsaf_tv_step).apply {
                            text = stepCount.toString()
                        }
                        System.out.println("recommendStep  onConfirm= $stepCount")
                    }
                }
                // Without a fragment manager, for example when detached, the dialog is not shown.
                fragmentManager?.let { fm ->

                    recommendStepDialog.show(fm, recommendStepDialog::class.java.name)
                }
            }
        })

        //切换主页面到 2 号 tab
        requireView().findViewById<TextView>(R.id.tv_bottom_btn_step).setOnClickListener(
            OpenMainTabClickListener
        )
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        showUserAgreementDialog()
    }

    private fun showUserAgreementDialog() {
        // This method only reads the flag and never sets it.
        if (getSp(Kue.kue).getBoolean("isShowedUserZyAgreement", false)) return
        try {
            if (userAgreementDialog.isAdded) {
                userAgreementDialog.dismissAllowingStateLoss()
            }
            userAgreementDialog.setUserAgreementCallback {
                // The dialog is hidden, not dismissed, before opening the agreement page, so the
                // same instance is kept.
                userAgreementDialog.dialog?.hide()
                router.push(
                    "/module_mine/index/secrets",
                    mapOf("url" to H5.HW_USER_AGREEMENT)
                )
            }
            userAgreementDialog.setPrivacyPolicyCallback {
                userAgreementDialog.dialog?.hide()
                router.push(
                    "/module_mine/index/secrets",
                    mapOf("url" to H5.HW_PRIVACE_POLICY)
                )
            }
            // The dialog is handed to the pool under the tag "ZyHealthFragment" instead of being
            // shown directly.
            fragmentManager?.let {
                DialogPoolManager.create("main")
                    .put(DialogPool.PriorityDialog(userAgreementDialog, "ZyHealthFragment", it))
            }
        } catch (e: Throwable) {
            // Any failure while preparing the dialog is logged and does not reach the caller.
            Timber.tag("ZyHealthFragment").d(e)
        }
    }

    /**
     * Marks the tapped date and replaces the food list with the one for that position.
     */
    private class WeekDateClickListener(
        private val weekAdapter: WeekDateAdapter,
        private val foodAdapter: FoodOptionsAdapter
    ) :
        OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            weekAdapter.selectPosition(position)
            foodAdapter.setNewData(SportModel.getFoodList(position))
        }
    }


    /**
     * Holds no state, so a single object serves as the listener.
     */
    private object OpenMainTabClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // If no current activity context is set, the tap does nothing.
            BaseActivity.context?.apply {
                // Every ZyMainFragment in the activity's fragment manager is switched, not only
                // the first.
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment is ZyMainFragment) {
                        fragment.selectNavigationItem(2)
                    }
                }
            }
        }
    }

}
