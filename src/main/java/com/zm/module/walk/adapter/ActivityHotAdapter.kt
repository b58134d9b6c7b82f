package com.zm.module.walk.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.R
import com.zm.module.walk.data.ActivityEntity

/**
 * 热门活动（三列）
 */
class ActivityHotAdapter : BaseQuickAdapter<ActivityEntity, BaseViewHolder>(R.layout.item_activity_hot) {
    override fun convert(holder: BaseViewHolder, item: ActivityEntity) {
        holder.setText(R.id.activity_hot_name, item.name)
        Glide.with(context).load(item.img).into(holder.getView<ImageView>(R.id.activity_hot_img))
    }
}
