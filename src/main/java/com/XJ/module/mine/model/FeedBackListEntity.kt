/*
 * Serializable wrapper; its ArrayList and FeedBackMessageEntity items are both Serializable too.
 */
package com.XJ.module.mine.model

import java.io.Serializable

data class FeedBackListEntity(val list: ArrayList<FeedBackMessageEntity>):Serializable
