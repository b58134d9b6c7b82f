package com.zm.module.walk.core

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * 步数换算：距离、热量、时长，以及当天步数记录的 json
 */
object SportStepJsonUtils {
    /** 步长 0.6 米 */
    private const val STEP_LENGTH_METER = 0.6f

    /** 步频 100 步/分钟 */
    private const val STEPS_PER_MINUTE = 100

    /** 公里 */
    @JvmStatic
    fun getDistanceByStep(steps: Long): String {
        return String.format(Locale.getDefault(), "%.2f", steps * STEP_LENGTH_METER / 1000)
    }

    /** 千卡 */
    @JvmStatic
    fun getCalorieByStep(steps: Long): String {
        return String.format(Locale.getDefault(), "%.1f", steps * STEP_LENGTH_METER * 60 * 1.036f / 1000)
    }

    /** 分钟 */
    @JvmStatic
    fun getTimeByStep(steps: Long): String {
        return (steps / STEPS_PER_MINUTE).toString()
    }

    /** 当天步数记录 */
    @JvmStatic
    fun getSportStepJsonArray(date: String, steps: Long): JSONArray {
        val json = JSONObject()
        json.put("sportDate", date)
        json.put("stepNum", steps)
        json.put("km", getDistanceByStep(steps))
        json.put("kaluli", getCalorieByStep(steps))
        return JSONArray().put(json)
    }
}
