/*
 * Groups three compile-time string constants in one singleton object for shared use.
 */
package utils

object AppTags {
    const val DEVICE_TAG ="DeviceTag"
    const val ZZ_DOWNLOAD_TAG ="ZzDownLoadTag"
    const val NOTIFY_TAG: String = "NotifyTag"

}
