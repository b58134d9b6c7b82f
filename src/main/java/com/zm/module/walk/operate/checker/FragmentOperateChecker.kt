/*
 * Decides whether a fragment may show operate content by requiring a host activity, both the
 * fragment and the activity at least RESUMED, and both the fragment and its parent fragment
 * visible. Each condition is logged until the first failure.
 */
package com.zm.module.walk.operate.checker

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.zm.common.util.DialogChecker
import timber.log.Timber

class FragmentOperateChecker(
    private val fragment: Fragment

) : OperateChecker, DialogChecker {
    override fun check(): Boolean {
        val passed = logCondition(fragment.activity != null, "activity")
                && logCondition(fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED), "currentState")
                && logCondition(fragment.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true, "activity currentState")
                && logCondition(fragment.isVisible, "isVisible")
                && logCondition(fragment.parentFragment?.isVisible == true, "parentFragment isVisible")
        // Logged whether or not every condition passed, marking the end of one check.
        Timber.tag("OperateChecker")
            .d("--------------------log over ---------------")
        return passed
    }

    private fun logCondition(condition: Boolean, key:String): Boolean {
        Timber.tag("OperateChecker")
            .d("$key = $condition")
        return condition
    }
}
