/*
 * Describes one skin record; all fields are nullable but default to zero or empty.
 */
package data

data class SkinModel(
    val id: Int? = 0,
    val skin_name: String? = "",
    val skin_url: String? = "",
    val os: String? = "",
    val md5: String? = "",
    val start_time: Long? = 0L,
    val end_time: Long? = 0L
)
