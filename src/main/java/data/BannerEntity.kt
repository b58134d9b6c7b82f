/*
 * Holds one banner record: id, name, image, link, position and creation time.
 */
package data

data class BannerEntity(
    val created_at: String,
    val id: Int,
    val img: String,
    val link: String,
    val name: String,
    val pos: String
)
