/*
 * Immutable value bundling device identifiers, brand, model and location, any of which may be
 * null.
 */
package data

data class BigDataDevice(
    val UDI: String?,
    val QID: String?,
    val MID: String?,
    val BRAND: String?,
    val MODEL: String?,
    val LOCATION: String?,
    val ANDROIDID: String?,
)
