/*
 * Pairs a list of NewsListEntity items with one PostBody.
 */
package com.zm.module.walk.data

data class NewsEntity(val list: List<NewsListEntity>, val post_body: PostBody)
