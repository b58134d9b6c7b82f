/*
 * Persists a per-user operate config as Gson JSON in the "operate_config" preferences file, next
 * to per-day show counts and show periods whose keys start with
 * "operate_config_<uid>_<dayOfYear>_". saveConfigIfChanged is the only call that clears those
 * per-day keys, and it does so only when it decides the config changed. The daily readers and
 * writers take the current day of year from Calendar on each call.
 */
package com.zm.module.walk.operate

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zm.module.walk.data.OperateConfig
import com.zm.module.walk.data.OperateConfigPeriod
import java.util.Calendar

object OperateConfigStore {
    /**
     * Returns true only when the stored config is judged different: the Digest.digest values of
     * the old and new JSON differ, or they match but pop_id differs. If the comparison throws, the
     * new config is still written but false is returned.
     */
    fun saveConfigIfChanged(uid: Int, config: OperateConfig, context: Context): Boolean {
        val sp = context.getSharedPreferences("operate_config", Context.MODE_PRIVATE)
        val result = runCatching {
            val key = "operate_config_$uid"
            val oldConfigContent = sp.getString(key, null)
            val newConfigContent = gson.toJson(config)
            val isTheSame: Boolean = Digest.digest(oldConfigContent) == Digest.digest(newConfigContent)
            if (isTheSame) {
                val oldConfig = gson.fromJson(oldConfigContent, OperateConfig::class.java)
                val samePopId = (oldConfig?.pop_id == config.pop_id)
                !samePopId
            } else {
                true
            }
        }

        if (result.isSuccess) {
            val isConfigDiff = result.getOrNull() == true
            if (isConfigDiff) {
                // Deletes the main key and every "operate_config_<uid>_" key, which resets that
                // user's daily counts and periods. The trailing underscore keeps uid 1 from
                // matching "operate_config_12_…".
                sp.all.keys.forEach { k ->
                    if (k == "operate_config_$uid" || k.startsWith("operate_config_${uid}_")) {
                        sp.edit().remove(k).apply()
                    }
                }
                sp.edit().putString("operate_config_$uid", gson.toJson(config)).apply()
            }
        } else {
            sp.edit().putString("operate_config_$uid", gson.toJson(config)).apply()
        }
        return result.getOrNull() == true
    }

    fun getConfig(uid: Int, context: Context): OperateConfig? {
        val sp = context.getSharedPreferences("operate_config", Context.MODE_PRIVATE)
        val key = "operate_config_$uid"
        val oldConfigContent = sp.getString(key, null)
        // Gson returns null for a null string, so a user with nothing saved gets null.
        return gson.fromJson(oldConfigContent, OperateConfig::class.java)
    }

    fun getShowCount(uid: Int, context: Context): Int {
        // Keys are per day, so day 45 for uid 7 reads "operate_config_7_45_show_count", and a new
        // day starts again at 0.
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        return context.getSharedPreferences("operate_config", Context.MODE_PRIVATE).getInt(
            "operate_config_${uid}_${currentDay}_show_count",
            0
        )
    }

    fun incrementShowCount(uid: Int, context: Context) {
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val sp = context.getSharedPreferences(
            "operate_config", Context.MODE_PRIVATE
        )
        // Reads the current count with a default of 0 and stores one more than it.
        sp.edit().putInt(
            "operate_config_${uid}_${currentDay}_show_count",
            sp.getInt("operate_config_${uid}_${currentDay}_show_count", 0) + 1
        ).apply()
    }

    fun getShowPeriods(uid: Int, context: Context): List<OperateConfigPeriod>? {
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        return gson.fromJson(
            context.getSharedPreferences(
                "operate_config", Context.MODE_PRIVATE
            ).getString(
                "operate_config_${uid}_${currentDay}_show_period", null
            ), object : TypeToken<List<OperateConfigPeriod?>?>() {}.type
        )
    }

    fun addShowPeriod(uid: Int, period: OperateConfigPeriod, context: Context) {
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val sp = context.getSharedPreferences(
            "operate_config", Context.MODE_PRIVATE
        )
        // Reuses today's stored list or starts an empty one, appends, and rewrites the whole list
        // as JSON.
        val periods = gson.fromJson<MutableList<OperateConfigPeriod>>(
            sp.getString(
                "operate_config_${uid}_${currentDay}_show_period", null
            ), object : TypeToken<List<OperateConfigPeriod?>?>() {}.type
        ) ?: mutableListOf()
        periods.add(period)
        sp.edit().putString(
            "operate_config_${uid}_${currentDay}_show_period", gson.toJson(periods)
        ).apply()
    }

    private val gson = Gson()
}
