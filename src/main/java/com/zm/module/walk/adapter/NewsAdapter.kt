package com.zm.module.walk.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.common.router.KueRouter
import com.zm.module.walk.R
import com.zm.module.walk.data.AdViewEntity
import com.zm.module.walk.data.NewsAdBaseEntity
import com.zm.module.walk.data.NewsListEntity
import helpers.EventTracker

/**
 * 新闻列表：单图、三图新闻和广告位，点击新闻打开详情页
 */
class NewsAdapter(private val viewType: String) :
    BaseQuickAdapter<NewsAdBaseEntity, BaseViewHolder>(R.layout.item_news_single) {

    init {
        setOnItemClickListener { _, _, position ->
            val item = getItem(position) as? NewsListEntity ?: return@setOnItemClickListener
            EventTracker.track("user_action", listOf("null", "${viewType}_news_click", "null", "null"))
            KueRouter.push("/module_task/page", mapOf("url" to item.url))
        }
    }

    override fun getDefItemViewType(position: Int): Int = data[position].getItemType()

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(
            parent, when (viewType) {
                1 -> R.layout.item_news_three
                AdViewEntity.TYPE_AD -> R.layout.item_news_ad
                else -> R.layout.item_news_single
            }
        )
    }

    override fun convert(holder: BaseViewHolder, item: NewsAdBaseEntity) {
        if (item is AdViewEntity) {
            val container = holder.getView<FrameLayout>(R.id.news_ad_container)
            container.removeAllViews()
            item.adView?.let { ad ->
                (ad.parent as? ViewGroup)?.removeView(ad)
                container.addView(ad)
            }
            return
        }
        item as NewsListEntity
        holder.setText(R.id.news_title, item.title)
        holder.setText(R.id.news_source, item.source)
        val images = listOf(R.id.news_img0, R.id.news_img1, R.id.news_img2)
        item.content_img_list.take(if (item.getItemType() == 1) 3 else 1).forEachIndexed { i, url ->
            Glide.with(context).load(url).into(holder.getView<ImageView>(images[i]))
        }
    }
}
