package com.zm.sport_zy.util

import java.util.Calendar

/** Days relative to today and their Chinese lunar dates (1900-2049). */
object CalendarUtil {

    // per lunar year from 1900: bits 4-15 = months 1..12 of 30 days, bits 0-3 = leap month, bit 16 = leap month of 30 days
    private val lunarInfo = intArrayOf(
        0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
        0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
        0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
        0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
        0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
        0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
        0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
        0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
        0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
        0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x055c0, 0x0ab60, 0x096d5, 0x092e0,
        0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
        0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
        0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
        0x05aa0, 0x076a3, 0x096d0, 0x04bd7, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
        0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0
    )
    private val monthNames = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val dayNames = arrayOf(
        "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
        "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
        "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"
    )
    private val festivals = mapOf(
        101 to "春节", 115 to "元宵", 505 to "端午", 707 to "七夕",
        815 to "中秋", 909 to "重阳", 1208 to "腊八"
    )

    /** Today moved by [dayOffset] days. */
    fun getCalendar(dayOffset: Int): Calendar {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset)
        return calendar
    }

    fun getFormatDay(dayOffset: Int, pattern: String): String = DateUtil.formatDate(getCalendar(dayOffset).time, pattern)

    /** The lunar festival on the solar day [year]-[month]-[day] (month 1..12), or "" when there is none. */
    fun getLunarDate(year: Int, month: Int, day: Int): String {
        val lunar = solarToLunar(year, month, day) ?: return ""
        if (!lunar.leap && lunar.month == 12 && lunar.day == monthDays(lunar.year, 12)) return "除夕"
        if (lunar.leap) return ""
        return festivals[lunar.month * 100 + lunar.day] ?: ""
    }

    /** [lunar month name, lunar day name] of the solar day, e.g. ["正月", "初一"]. */
    fun getLunarInfos(year: Int, month: Int, day: Int): Array<String> {
        val lunar = solarToLunar(year, month, day) ?: return arrayOf("", "")
        val monthName = (if (lunar.leap) "闰" else "") + monthNames[lunar.month - 1] + "月"
        return arrayOf(monthName, dayNames[lunar.day - 1])
    }

    private class Lunar(val year: Int, val month: Int, val day: Int, val leap: Boolean)

    private fun leapMonth(year: Int) = lunarInfo[year - 1900] and 0xf

    private fun leapDays(year: Int) = if (leapMonth(year) == 0) 0 else if (lunarInfo[year - 1900] and 0x10000 != 0) 30 else 29

    private fun monthDays(year: Int, month: Int) = if (lunarInfo[year - 1900] and (0x10000 shr month) != 0) 30 else 29

    private fun yearDays(year: Int): Int {
        var sum = 348
        var bit = 0x8000
        while (bit > 0x8) {
            if (lunarInfo[year - 1900] and bit != 0) sum++
            bit = bit shr 1
        }
        return sum + leapDays(year)
    }

    private fun solarToLunar(year: Int, month: Int, day: Int): Lunar? {
        // 1900-01-31 was the first day of the first month of lunar 1900
        val base = Calendar.getInstance().apply { clear(); set(1900, Calendar.JANUARY, 31) }
        val date = Calendar.getInstance().apply { clear(); set(year, month - 1, day) }
        var offset = ((date.timeInMillis - base.timeInMillis + 43200000L) / 86400000L).toInt()
        if (offset < 0) return null
        var lunarYear = 1900
        while (lunarYear < 1900 + lunarInfo.size && offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear)
            lunarYear++
        }
        if (lunarYear >= 1900 + lunarInfo.size) return null
        val leap = leapMonth(lunarYear)
        var lunarMonth = 1
        var isLeap = false
        while (true) {
            val days = if (isLeap) leapDays(lunarYear) else monthDays(lunarYear, lunarMonth)
            if (offset < days) break
            offset -= days
            if (!isLeap && leap == lunarMonth) {
                isLeap = true
            } else {
                isLeap = false
                lunarMonth++
            }
        }
        return Lunar(lunarYear, lunarMonth, offset + 1, isLeap)
    }
}
