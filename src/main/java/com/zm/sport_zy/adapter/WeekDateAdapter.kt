/*
 * Shows one row per day with week name, day and lunar day, and recolors all three texts so the
 * selected entry stands out.
 */
package com.zm.sport_zy.adapter

import android.widget.TextView

import androidx.annotation.ColorRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.sport_zy.R
import com.zm.sport_zy.bean.WeekDateEntity

class WeekDateAdapter : BaseQuickAdapter<WeekDateEntity, BaseViewHolder>(R.layout.item_week_date) {

    override fun convert(helper: BaseViewHolder, item: WeekDateEntity) {
        val tvWeek = helper.getView<TextView>(R.id.iwd_tv_week)
        val tvDay = helper.getView<TextView>(R.id.iwd_tv_day)
        val tvLunarDay = helper.getView<TextView>(R.id.iwd_tv_lunarDay)
        tvWeek.text = item.weekName
        tvDay.text = item.day
        tvLunarDay.text = item.lunarDay
        // Selected entries use the light color and all others the dark one, so the color follows
        // isSelected on every rebind.
        val colorId: Int =  if (item.isSelected) R.color.weekdate_light else R.color.weekdate_dark
        applyTextColor(colorId, tvWeek, tvDay, tvLunarDay)
    }

    private fun applyTextColor(@ColorRes colorId: Int, vararg tvs: TextView) {
        val color = context.resources.getColor(colorId)
        tvs.forEach { it.setTextColor(color) }
    }

    /**
     * Marks only the entry at position as selected and clears every other one, so an out-of-range
     * position clears them all. It then redraws the whole list so the colors refresh.
     */
    fun selectPosition(position: Int) {
        data.forEachIndexed { index, weekDateEntity ->
            weekDateEntity.isSelected = position == index
        }
        notifyDataSetChanged()
    }
}
