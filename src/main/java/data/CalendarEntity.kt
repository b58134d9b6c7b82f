/*
 * Bundles optional yellow calendar data with icon configs, both null by default.
 */
package data

data class CalendarEntity(
    val yellow_calendar: YellowCalendar? = null,
    val icon_conf: List<IconConfig>? = null
)
