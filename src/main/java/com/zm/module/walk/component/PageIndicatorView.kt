/*
 * A centred horizontal row of dot views that marks the current page of a ViewPager. initIndicator
 * builds the dots, and setSelectedPage swaps their backgrounds and reports a tracking event for
 * the chosen index. setViewPager hooks page changes, so each selection maps back onto the dots by
 * modulo. notifyDataSetChanged rebuilds the dots from the pager's adapter, so it needs
 * setViewPager to have been called first.
 */
package com.zm.module.walk.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager
import com.zm.module.walk.R
import com.zm.module.walk.adapter.ActivityPagerAdapter

import helpers.EventTracker

/**
 * 页面指示器
 */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mContext: Context
    private var indicatorViews: MutableList<View>? = null
    private var dotSize = 25
    private var margins = 0

    init {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        // Both sizes start in dp and are converted to pixels here; margins stays 0.
        dotSize = DimensionConvert.dip2px(context, dotSize)
        margins = DimensionConvert.dip2px(context, margins)
    }

    /**
     * @param [count] 此为指示器的数量
     */
    fun initIndicator(count: Int) {
        // Zero or one page shows no dots at all, and any earlier dots are removed.
        if (count <= 1) {
            indicatorViews?.clear()
            removeAllViews()
            return
        }
        if (indicatorViews == null) {
            indicatorViews = ArrayList()
        } else {
            indicatorViews!!.clear()
            removeAllViews()
        }

        val lp = LayoutParams(dotSize, dotSize)
        lp.setMargins(margins, margins, margins, margins)

        for (i in 0 until count) {
            val indicatorView = View(mContext)
            indicatorView.setBackgroundResource(R.drawable.walk_page_indicator_bg)
            addView(indicatorView, lp)
            indicatorViews!!.add(indicatorView)
        }
        // The first dot starts selected after every rebuild.
        if (indicatorViews!!.size > 0) {
            indicatorViews!![0].setBackgroundResource(R.drawable.walk_page_indicator_act)
        }
    }

    /**
     * @param [selected] 指示器选中的下标
     */
    fun setSelectedPage(selected: Int?) {
        if (indicatorViews == null) {
            return
        }
        val count = indicatorViews!!.size
        for (i in 0 until count) {
            // A null selection clears every dot without reporting.
            if (selected != null) {
                indicatorViews!![i].setBackgroundResource(if (i == selected) R.drawable.walk_page_indicator_act else R.drawable.walk_page_indicator_bg)
                if (i == selected) {
                    // The report carries a one-based position, so index 2 is sent as "3".
                    EventTracker.track("user_action",
                        listOf("null","index_hotcampaign","null","null",
                            (selected + 1).toString()
                        )
                    )
                }
            } else {
                indicatorViews!![i].setBackgroundResource(R.drawable.walk_page_indicator_bg)
            }
        }
    }

    private var viewPager: ViewPager? = null

    /**
     * 跟随 [viewPager] 的翻页切换选中的指示器
     */
    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val count = indicatorViews?.size ?: 0
                // Modulo maps a looping pager's position onto the real dots, so position 7 with 3
                // dots selects dot 1.
                if (count > 0) setSelectedPage(position % count)
            }
        })
    }

    /**
     * 按 viewPager 的数据重建指示器
     */
    fun notifyDataSetChanged() {
        val adapter = viewPager?.adapter
        // For ActivityPagerAdapter, getRealCount is used instead of count; with no adapter the
        // count is 0, which clears the dots.
        initIndicator(if (adapter is ActivityPagerAdapter) adapter.getRealCount() else adapter?.count ?: 0)
    }
}
