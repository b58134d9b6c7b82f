/*
 * Serializable record pairing an image URL and path with an integer action.
 */
package com.XJ.module.mine.model

import java.io.Serializable

data class FeedBackEditEntity(var imgUrl: String, var imgpath: String, var action:Int) : Serializable
