/*
 * Holds timing and switch settings. widget_time and model_time are nullable and default to -1, and
 * the class inherits error fields from BaseEntity.
 */
package data

data class AsyTimeEntity(
    val widget_time: Int? = -1,
    val model_time: Int? = -1,
    val lock_interval_time: Int,
    val lock_player: Int,
    val mp3_file: Int,
    val mp3_master_switch: Int,
    val support_one_pixel: Int
) : BaseEntity()
