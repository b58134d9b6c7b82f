/*
 * A CoordinatorLayout behavior that follows the view with id news_fragment_layout. Each time that
 * view moves, it derives an offset from it, sends one "index_news_show" event when the offset
 * falls in 0 to 100, and rearms once the offset leaves that range.
 */
package com.zm.module.walk.component

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.zm.module.walk.R

import helpers.EventTracker

/**
 * desc NewsList Title的行为
 */
class NewsListTitleBehavior: CoordinatorLayout.Behavior<View?> {
    // 头部相对于父布局最开始的偏移
    private var deltaY = 0f
    // 本次出现是否已上报
    private var isShowTracked = false

    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == (R.id.news_fragment_layout);
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // This is set on the first change, and set again while it is still 0, as the baseline for
        // the ratio below.
        if (deltaY == 0f) {
            deltaY = dependency.y - child.height
        }
        var dy = dependency.y - child.height
        if (dy < 0f) dy = 0f
        // Example: with deltaY 400, height 100 and a gap of 200, y is -50, outside the range; a
        // gap clamped to 0 gives y 0, inside it.
        var y = -(dy / deltaY) * child.height
        if (y >= 0 && y < 100) {
            if (!isShowTracked) EventTracker.track("user_action", listOf("null","index_news_show","null","null"))
            isShowTracked = true
        } else {
            isShowTracked = false
        }
        return true
    }
}
