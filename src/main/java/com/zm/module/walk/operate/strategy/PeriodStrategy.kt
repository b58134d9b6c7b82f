/*
 * Shows an operation popup once per configured daily time window by polling from a coroutine every
 * five seconds. start waits five seconds, then each loop rebuilds the pending windows with
 * selectUniquePeriods, which drops windows already recorded in OperateConfigStore. It then picks
 * the earliest window containing the current minute using isTimeInPeriod. Inside awaitForShow the
 * minute is checked again, and if the checker passes, doShow runs and its callback records the
 * window, so later loops skip it. The loop stops once no pending window remains.
 */
package com.zm.module.walk.operate.strategy

import androidx.fragment.app.Fragment
import com.zm.common.BaseApplication
import com.zm.module.walk.data.OperateConfig
import com.zm.module.walk.data.OperateConfigPeriod
import com.zm.module.walk.operate.OperateConfigStore
import com.zm.module.walk.operate.checker.OperateChecker
import configs.Constants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class PeriodStrategy(
    private val config: OperateConfig,
    private var fragment: Fragment,
    private val checker: OperateChecker
) : AbstractStrategy() {
    /**
     * Matches start/end strings such as 08:00:00; parse throws ParseException on other formats.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    override fun setFragment(fragment: Fragment) {
        // Replaces the fragment that later shows and store lookups use.
        this.fragment = fragment
    }

    override fun start() {
        val periods = config.popup_period
        // With no configured periods there is nothing to schedule, so the strategy stops at once.
        if (periods == null) {
            stop()
            return
        }
        launch {
            if (!isActive || isStopped) return@launch
            delay(5000)

            while (isActive) {
                Timber.tag("OperateManager").d("strategy start : ${this@PeriodStrategy}")
                val calendar = Calendar.getInstance()
                // Minute of day, e.g. 14:05 gives 14*60+5 = 845; seconds are ignored.
                val currentTimeMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

                // Rebuilt on every pass, so a window recorded as shown in an earlier pass drops
                // out here.
                var targetPeriods = selectUniquePeriods(periods)
                if (targetPeriods.isEmpty()) {
                    stop()
                    return@launch
                }

                // Sorted by start, so the earliest window covering the current minute wins.
                targetPeriods.find {
                    isTimeInPeriod(currentTimeMinutes, it)
                }?.let { target ->
                    awaitForShow {
                        if (isStopped) return@awaitForShow true
                        Timber.tag("OperateManager").d("${this@PeriodStrategy} show : $isActive")

                        // The block may run later than the outer check, so the time is refreshed
                        // before rechecking the window.
                        calendar.time = Date()

                        val nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
                        if (isTimeInPeriod(nowTime, target)) {
                            if (checker.check() && isActive) {
                                doShow(
                                    fragment,
                                    config
                                ) {
                                    // Stores the window under the current UID, using the
                                    // application as context when the fragment is detached.
                                    OperateConfigStore.addShowPeriod(Constants.UID, target, fragment.activity ?: BaseApplication.app)
                                }
                                return@awaitForShow true
                            } else {
                                return@awaitForShow false
                            }
                        }
                        // True is also returned when the window has already passed.
                        return@awaitForShow true
                    }
                }

                if (!isActive|| isStopped) return@launch
                delay(5000)
            }
        }
    }

    override fun scheduleNext() {}

    // Periods whose start/end occurs exactly once among configured and already shown ones, ordered by start time
    private fun selectUniquePeriods(
        periods: List<OperateConfigPeriod>,
        ): List<OperateConfigPeriod> {
        val showedPeriods = OperateConfigStore.getShowPeriods(Constants.UID, fragment.activity ?: BaseApplication.app) ?: emptyList()
        val calendar = Calendar.getInstance()

        return (periods + showedPeriods)
            .groupBy {
                // The key is the concatenated strings, so a configured window already shown occurs
                // twice and is removed. For example, config 08:00:00–09:00:00 and
                // 12:00:00–13:00:00 with the first shown leaves only 12:00:00–13:00:00.
                it.start + it.end
            }
            .filter { it.value.size == 1 }
            .values.flatten()
            .sortedBy {
                calendar.time = timeFormat.parse(it.start)
                calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE)
            }
    }

    private fun isTimeInPeriod(
        currentTimeMinutes: Int,
        period: OperateConfigPeriod
    ): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = timeFormat.parse(period.start)
        val startTimeMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        calendar.time = timeFormat.parse(period.end)
        val endTimeMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

        // The range is inclusive, e.g. 480..540 for 08:00–09:00 matches 09:00. If end is before
        // start, the range is empty.
        return currentTimeMinutes in startTimeMinutes..endTimeMinutes
    }
}
