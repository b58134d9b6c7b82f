/*
 * Serializable message record; only type must be given, and other fields default to empty.
 */
package com.XJ.module.mine.model

import java.io.Serializable

data class FeedBackMessageEntity(var content: String = "", var img_url: String = "", var created_at:String = "", val type: String): Serializable
