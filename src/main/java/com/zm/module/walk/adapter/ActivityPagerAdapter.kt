package com.zm.module.walk.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.zm.module.walk.data.ActivityEntity
import datareport.DataReporter
import helpers.EventTracker
import utils.download.DownloadEntrance

/**
 * 轮播活动：多于一个时无限循环（MyViewPager 自动翻到下一页）
 */
class ActivityPagerAdapter : PagerAdapter() {
    private val data = mutableListOf<ActivityEntity>()

    fun setData(list: List<ActivityEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun getRealCount(): Int = data.size

    override fun getCount(): Int = if (data.size > 1) Int.MAX_VALUE else data.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = data[position % data.size]
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(container.context).load(item.img).into(imageView)
        imageView.setOnClickListener {
            if (item.link.isEmpty()) return@setOnClickListener
            DownloadEntrance().handleUrl(it.context, 5, item.link, "", "", 0)
            EventTracker.track("user_action", listOf("ddhd", "ddhd_click_" + item.campaign_id, "null", "null"))
            DataReporter.reportWalk("dd_c_" + item.campaign_id)
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
