/*
 * Room entity for one chapter, also read by Gson, whose JSON chapter_id becomes the primary key
 * chapterId.
 */
package data

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * With no tableName, Room names the table ChaptersContent, and content is the only column declared
 * var.
 */
@Entity
data class ChaptersContent(
    @SerializedName("chapter_id")
    @PrimaryKey
    val chapterId: String,
    val chapter_name: String?,
    var content: String?,
    val one_chapter: Int?,
    val one_novel: Int?,
    val discount: Int? = 0,
    val pre_chapter: String?,
    val next_chapter: String?,
    val is_pay: Int?,
    val category: Int?,
    val url: String?
) : BaseEntity()
