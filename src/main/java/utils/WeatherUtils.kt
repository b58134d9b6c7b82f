/*
 * Translates weather strings into display labels and drawable IDs from com.zm.libSettings.R, using
 * fixed, stateless when tables. Inputs are matched exactly, so any difference in padding, spacing
 * or wording hits the fallback branch. AQI lookups fall back to 优 and icon lookups fall back to
 * the 99 drawable, so a missing entry shows a default instead of raising an error. The two
 * description tables share the same keys and numbering and differ only in which drawable family
 * they return.
 */
package utils

import android.content.Context
import com.zm.libSettings.R

/**
 * Every member is a pure function of its arguments except getLockWeatherIconId, which reads the
 * given Context's resources.
 */
object WeatherUtils {

    /**
     * Accepts both the short level names and their 污染-suffixed forms, and returns the short name;
     * for example, 中度污染 becomes 中度. Any other input, including empty text, yields 优, which cannot
     * be told apart from a genuine 优 reading.
     */
    fun normalizeAqiLevel(aqi: String) = when (aqi) {
        "优" -> "优"
        "良" -> "良"
        "中度" -> "中度"
        "严重" -> "严重"
        "轻度" -> "轻度"
        "重度" -> "重度"
        "中度污染" -> "中度"
        "严重污染" -> "严重"
        "轻度污染" -> "轻度"
        "重度污染" -> "重度"
        else -> "优"
    }

    /**
     * Maps AQI codes 1 to 6, given as strings, to labels, so inputs such as 03 or 7 yield 优. These
     * labels (轻, 中, 重) are not keys of normalizeAqiLevel, which would turn them into 优, so the
     * outputs of the two methods should not be mixed.
     */
    fun aqiCodeToText(aqi: String) = when (aqi) {
        "1" -> "优"
        "2" -> "良"
        "3" -> "轻"
        "4" -> "中"
        "5" -> "重"
        "6" -> "严重"
        else -> "优"
    }

    /**
     * Expects zero-padded two-digit codes, so 7 misses and returns the fallback while 07 gives
     * weather07. The covered codes are 00 to 32, 49, 53 to 58, 99, 301 and 302; anything else,
     * such as 33, returns the same ID as 99.
     */
    fun getWeatherIconByCode(weather: String) = when (weather) {
        "00" -> R.drawable.weather00
        "01" -> R.drawable.weather01
        "02" -> R.drawable.weather02
        "03" -> R.drawable.weather03
        "04" -> R.drawable.weather04
        "05" -> R.drawable.weather05
        "06" -> R.drawable.weather06
        "07" -> R.drawable.weather07
        "08" -> R.drawable.weather08
        "09" -> R.drawable.weather09
        "10" -> R.drawable.weather10
        "11" -> R.drawable.weather11
        "12" -> R.drawable.weather12
        "13" -> R.drawable.weather13
        "14" -> R.drawable.weather14
        "15" -> R.drawable.weather15
        "16" -> R.drawable.weather16
        "17" -> R.drawable.weather17
        "18" -> R.drawable.weather18
        "19" -> R.drawable.weather19
        "20" -> R.drawable.weather20
        "21" -> R.drawable.weather21
        "22" -> R.drawable.weather22
        "23" -> R.drawable.weather23
        "24" -> R.drawable.weather24
        "25" -> R.drawable.weather25
        "26" -> R.drawable.weather26
        "27" -> R.drawable.weather27
        "28" -> R.drawable.weather28
        "29" -> R.drawable.weather29
        "30" -> R.drawable.weather30
        "31" -> R.drawable.weather31
        "32" -> R.drawable.weather32
        "53" -> R.drawable.weather53
        "54" -> R.drawable.weather54
        "55" -> R.drawable.weather55
        "56" -> R.drawable.weather56
        "57" -> R.drawable.weather57
        "301" -> R.drawable.weather301
        "302" -> R.drawable.weather302
        "49" -> R.drawable.weather49
        "58" -> R.drawable.weather58
        "99" -> R.drawable.weather99
        else -> R.drawable.weather99
    }

    /**
     * Matches the whole description, so each compound range such as 小到中雨 has its own icon
     * (weather21) instead of being split into parts. Descriptions outside this table, including
     * 冰雹, 晴天 and 阴天, which isKnownWeatherDesc accepts, return weather99.
     */
    fun getWeatherIconByDesc(weather: String) = when (weather) {
        "雷阵雨伴有冰雹" -> R.drawable.weather05
        "暴雨到大暴雨" -> R.drawable.weather24
        "无" -> R.drawable.weather99
        "晴" -> R.drawable.weather00
        "阴" -> R.drawable.weather02
        "雨" -> R.drawable.weather301
        "雪" -> R.drawable.weather302
        "雾" -> R.drawable.weather18
        "霾" -> R.drawable.weather53
        "中雨" -> R.drawable.weather08
        "中雪" -> R.drawable.weather15
        "冻雨" -> R.drawable.weather19
        "多云" -> R.drawable.weather01
        "大雨" -> R.drawable.weather09
        "大雪" -> R.drawable.weather16
        "大雾" -> R.drawable.weather57
        "小雨" -> R.drawable.weather07
        "小雪" -> R.drawable.weather14
        "扬沙" -> R.drawable.weather30
        "暴雨" -> R.drawable.weather10
        "暴雪" -> R.drawable.weather17
        "浮沉" -> R.drawable.weather29
        "浓雾" -> R.drawable.weather32
        "阵雨" -> R.drawable.weather03
        "阵雪" -> R.drawable.weather13
        "中度霾" -> R.drawable.weather54
        "严重霾" -> R.drawable.weather56
        "大暴雨" -> R.drawable.weather11
        "强浓雾" -> R.drawable.weather49
        "沙尘暴" -> R.drawable.weather20
        "重度霾" -> R.drawable.weather55
        "雨夹雪" -> R.drawable.weather06
        "雷阵雨" -> R.drawable.weather04
        "中到大雨" -> R.drawable.weather22
        "中到大雪" -> R.drawable.weather27
        "大到暴雨" -> R.drawable.weather23
        "大到暴雪" -> R.drawable.weather28
        "小到中雨" -> R.drawable.weather21
        "小到中雪" -> R.drawable.weather26
        "强沙尘暴" -> R.drawable.weather31
        "特大暴雨" -> R.drawable.weather12
        "特强浓雾" -> R.drawable.weather58
        "大暴雨到特大暴雨" -> R.drawable.weather25
        else -> R.drawable.weather99
    }

    /**
     * Uses the same keys and numbers as getWeatherIconByDesc but returns the weather_NN drawables.
     * Any entry changed in one table needs the matching change here to keep both icon sets
     * consistent.
     */
    fun getWeatherIconByDescUnderscore(weather: String) = when (weather) {
        "雷阵雨伴有冰雹" -> R.drawable.weather_05
        "暴雨到大暴雨" -> R.drawable.weather_24
        "无" -> R.drawable.weather_99
        "晴" -> R.drawable.weather_00
        "阴" -> R.drawable.weather_02
        "雨" -> R.drawable.weather_301
        "雪" -> R.drawable.weather_302
        "雾" -> R.drawable.weather_18
        "霾" -> R.drawable.weather_53
        "中雨" -> R.drawable.weather_08
        "中雪" -> R.drawable.weather_15
        "冻雨" -> R.drawable.weather_19
        "多云" -> R.drawable.weather_01
        "大雨" -> R.drawable.weather_09
        "大雪" -> R.drawable.weather_16
        "大雾" -> R.drawable.weather_57
        "小雨" -> R.drawable.weather_07
        "小雪" -> R.drawable.weather_14
        "扬沙" -> R.drawable.weather_30
        "暴雨" -> R.drawable.weather_10
        "暴雪" -> R.drawable.weather_17
        "浮沉" -> R.drawable.weather_29
        "浓雾" -> R.drawable.weather_32
        "阵雨" -> R.drawable.weather_03
        "阵雪" -> R.drawable.weather_13
        "中度霾" -> R.drawable.weather_54
        "严重霾" -> R.drawable.weather_56
        "大暴雨" -> R.drawable.weather_11
        "强浓雾" -> R.drawable.weather_49
        "沙尘暴" -> R.drawable.weather_20
        "重度霾" -> R.drawable.weather_55
        "雨夹雪" -> R.drawable.weather_06
        "雷阵雨" -> R.drawable.weather_04
        "中到大雨" -> R.drawable.weather_22
        "中到大雪" -> R.drawable.weather_27
        "大到暴雨" -> R.drawable.weather_23
        "大到暴雪" -> R.drawable.weather_28
        "小到中雨" -> R.drawable.weather_21
        "小到中雪" -> R.drawable.weather_26
        "强沙尘暴" -> R.drawable.weather_31
        "特大暴雨" -> R.drawable.weather_12
        "特强浓雾" -> R.drawable.weather_58
        "大暴雨到特大暴雨" -> R.drawable.weather_25
        else -> R.drawable.weather_99
    }

    // Looks up the drawable "lockweather<weather>" by name; 0 when it does not exist.
    fun getLockWeatherIconId(context: Context, weather: String) = context.resources.getIdentifier(
        "lockweather${weather}",
        "drawable",
        context.applicationInfo.packageName
    )

    /**
     * Exact-match whitelist of 12 descriptions. A true result here does not mean the icon lookups
     * have a specific entry, because 冰雹, 晴天 and 阴天 fall through to weather99 there.
     */
    fun isKnownWeatherDesc(weather: String) = when (weather) {
        "晴", "阴", "冰雹", "多云", "大雨", "大雪", "小雨", "小雪", "晴天", "阴天", "雨夹雪", "雷阵雨" -> true
        else -> false
    }
}
