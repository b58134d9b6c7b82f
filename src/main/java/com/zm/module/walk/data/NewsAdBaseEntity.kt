package com.zm.module.walk.data

/**
 * 新闻列表条目：新闻或广告占位
 */
abstract class NewsAdBaseEntity {
    abstract fun getItemType(): Int
}
