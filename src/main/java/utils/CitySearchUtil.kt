package utils

import com.XJ.healthytreasure.R
import com.zm.common.BaseApplication

/** 按城市（区县）名查天气城市编码，数据为 res/raw/city_code（每行 “编码,名称”）。 */
class CitySearchUtil private constructor() {

    private val cities: List<Map<String, String>> by lazy {
        BaseApplication.app.resources.openRawResource(R.raw.city_code).bufferedReader().useLines { lines ->
            lines.filter { it.contains(",") }.map {
                val parts = it.trim().split(",")
                mapOf("cityCode" to parts[0], "cityName" to parts[1])
            }.toList()
        }
    }

    fun searchCity(name: String): List<Map<String, String>> {
        if (name.isEmpty()) return emptyList()
        return cities.filter { it["cityName"] == name }
    }

    companion object {
        private val singleton by lazy { CitySearchUtil() }

        @JvmStatic
        fun getInstance(): CitySearchUtil = singleton
    }
}
