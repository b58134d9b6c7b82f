/*
 * Describes one news item whose fields all default to empty values, and whose image count decides
 * the item type reported through NewsAdBaseEntity.
 */
package com.zm.module.walk.data

/**
 * content_img_list-->图
 * content_info-->简介
 * content_time:时间戳
 */
data class NewsListEntity(
    val content_img_list: List<String> = ArrayList(),
    val content_info: String = "",
    val content_time: String = "",
    val id: String = "",
    val list_row: String = "",
    val source: String = "",
    val title: String = "",
    val url: String = ""
) : NewsAdBaseEntity() {
    // 少于三张图为 0，否则为 1
    override fun getItemType(): Int {
        // Example: two images give 0, five give 1, and the default empty list gives 0.
        return if (content_img_list.size < 3) {
            0
        } else {
            1
        }
    }
}
