/*
 * Carries paging and column identifiers for a request, every field typed as a string.
 */
package com.zm.module.walk.data

data class PostBody(
        val page: String,
        val last_news_id: String,
        val size: String,
        val column_id: String,
        val column: String
)
