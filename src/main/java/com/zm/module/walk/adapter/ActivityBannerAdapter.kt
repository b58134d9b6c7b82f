package com.zm.module.walk.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.ActivityEntity
import datareport.DataReporter
import helpers.EventTracker
import utils.download.DownloadEntrance

/**
 * 横幅活动，点击打开活动链接
 */
class ActivityBannerAdapter : BaseQuickAdapter<ActivityEntity, BaseViewHolder>(R.layout.item_activity_banner) {

    init {
        setOnItemClickListener { _, view, position ->
            val item = getItem(position)
            if (item.link.isEmpty()) return@setOnItemClickListener
            DownloadEntrance().handleUrl(view.context, 5, item.link, "", "", 0)
            EventTracker.track("user_action", listOf("ddhd", "ddhd_click_" + item.campaign_id, "null", "null"))
            DataReporter.reportWalk("dd_c_" + item.campaign_id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ActivityEntity) {
        Glide.with(context).load(item.img).into(holder.getView<ImageView>(R.id.activity_banner_img))
    }
}
