/*
 * Hosts five child screens under a bottom navigation bar and switches between them in one
 * container. The fixed `fragments` list gives each tab index its screen, and `currentIndex`
 * records which one is showing. `onActivityCreated` shows screen 0 and registers this class as the
 * bar's listener. After that, every tab change goes through `onNavigationItemSelected` into
 * `switchFragment`, whether the user taps a tab or code calls `selectNavigationItem`. On first
 * show, it sends startup and once-per-day reports and styles the window.
 */
package com.zm.sport_zy.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.ImmersiveModeUtil
import com.zm.common.Kue
import com.zm.sport_zy.R
import com.zm.sport_zy.fragment.v2.DrinkExamineFragment
import com.zm.sport_zy.fragment.v2.FoodRecordFragment
import com.zm.sport_zy.fragment.v2.TargetFragment
import com.zm.sport_zy.fragment.v2.UserCenterFragment
import configs.getSp
import app.device.DeviceInfo
import datareport.DataReporter
import java.util.Calendar
import utils.ChannelUtil

@Route(path = "/sport_zy/zy_index")
class ZyMainFragment : BaseFragment(), BottomNavigationView.OnNavigationItemSelectedListener {

    companion object {
        fun newInstance(): ZyMainFragment {
            return ZyMainFragment()
        }
    }

    /**
     * Created once with this fragment and reused for every switch. A list index is the tab number
     * used by `onNavigationItemSelected`, so the order must match the `hw_navigation_0`..`4` ids.
     */
    val fragments: List<Fragment> = listOf(
        FoodRecordFragment(), ZyRunFragment(),
        DrinkExamineFragment(),
        TargetFragment(),
        UserCenterFragment()
    )
    /**
     * Index of the child now shown. It starts at 0 because `onActivityCreated` shows
     * `fragments[0]`.
     */
    var currentIndex = 0


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        Handler().postDelayed(StartupReportTask, 3000)
        // The key holds the current year and day of year, for example "sh_first_day_Y_45" on day
        // 45. A missing key reads as true, so the daily report runs at most once per calendar day.
        val systemFirstDay = getSp(Kue.kue).getBoolean("sh_first_day_" + Calendar.getInstance().get(Calendar.YEAR) + "_" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true)
        if (systemFirstDay) {
            val ctx = activity!!
            DataReporter.reportDaily(ChannelUtil.channel(ctx), DeviceInfo.getMacAddress())
            // The flag is cleared only after the report call, so a throw in `reportDaily` leaves
            // it set to true for the next visit.
            getSp(Kue.kue).edit {
                putBoolean("sh_first_day_" + Calendar.getInstance().get(Calendar.YEAR) + "_" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), false)
            }
        }
        activity?.let {
            BaseActivity.activity.window.decorView.background = ColorDrawable(ContextCompat.getColor(activity!!, R.color.light_white))
            ImmersiveModeUtil.quitFullScreen(activity!!)
            ImmersiveModeUtil.setStatusBarTransparent(activity!!)
            ImmersiveModeUtil.setStatusBarDarkMode(activity!!, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hwmain_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // `replace` adds child 0 to the container, which makes its `isAdded` true.
        // `switchFragment` therefore only ever hides and shows it.
        childFragmentManager.beginTransaction()
                .replace(R.id.hw_main_pager, fragments[0])
                .show(fragments[0])
                .commit()
        requireView().findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).setOnNavigationItemSelectedListener(this)
    }

    /**
     * Positions 1 and 4 and all other values do nothing. Setting `selectedItemId` fires
     * `onNavigationItemSelected`, which performs the switch.
     */
    fun selectNavigationItem(position: Int) {
        when (position) {
            0 -> requireView().findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_0
            2 -> requireView().findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_2
            3 -> requireView().findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_3
        }
    }

    /**
     * Selecting the tab that is already current changes nothing but still returns true. An unknown
     * id returns false, so the bar does not mark it as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.hw_navigation_0 -> {
                if (currentIndex != 0) {
                    switchFragment(currentIndex, 0)
                    currentIndex = 0
                }
                return true
            }
            R.id.hw_navigation_1 -> {
                if (currentIndex != 1) {
                    switchFragment(currentIndex, 1)
                    currentIndex = 1
                }
                return true
            }

            R.id.hw_navigation_2 -> {
                if (currentIndex != 2) {
                    switchFragment(currentIndex, 2)
                    currentIndex = 2
                }
                return true
            }
            R.id.hw_navigation_3 -> {
                if (currentIndex != 3) {
                    switchFragment(currentIndex, 3)
                    currentIndex = 3
                }
                return true
            }
            R.id.hw_navigation_4 -> {
                if (currentIndex != 4) {
                    switchFragment(currentIndex, 4)
                    currentIndex = 4
                }
                return true
            }
        }
        return false
    }


    /**
     * Each child is added the first time it is shown and only hidden afterwards, so it keeps its
     * state between switches. `commitAllowingStateLoss` lets a switch go through even after the
     * host state has been saved.
     */
    private fun switchFragment(lastIndex: Int, index: Int) {
        childFragmentManager.beginTransaction().apply {
            hide(fragments[lastIndex])
            if (!fragments[index].isAdded) {
                add(R.id.hw_main_pager, fragments[index])
            }
            show(fragments[index])
        }.commitAllowingStateLoss()
    }

    override fun onBackPressed(): Boolean {
        // This flag, when set, consumes exactly one back press and is then cleared.
        if (BaseFragment.isPressBackFakeed) {
            BaseFragment.isPressBackFakeed = false
            return true
        }
        // When `canClick()` is false, back sends the user to the home screen. Otherwise a toast
        // asks for another press. Either way this method returns true.
        if (!canClick()) {
            super.onBackPressed()
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } else {
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
                .apply {
                    setGravity(Gravity.BOTTOM, 0, 300)
                }
                .show()
        }
        return true
    }

    /**
     * The `fragments` list is not cleared here, so the same child instances return when the view
     * is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
