package com.zm.module.walk.data

import android.view.View

/**
 * 新闻列表中的广告占位，adView 为加载到的广告视图
 */
class AdViewEntity : NewsAdBaseEntity() {
    var adView: View? = null

    override fun getItemType(): Int = TYPE_AD

    companion object {
        const val TYPE_AD = 2
    }
}
