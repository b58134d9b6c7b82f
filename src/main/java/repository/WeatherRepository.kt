package repository

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.XJ.healthytreasure.component.CalendarUpdate
import com.XJ.healthytreasure.component.WEATHER_TIME
import com.XJ.healthytreasure.component.WeatherUpdate
import com.XJ.healthytreasure.component.WidgetProvider
import com.squareup.otto.Subscribe
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import configs.Constants
import configs.get
import configs.getArray
import configs.getErrorCode
import configs.getHttp
import configs.getSp
import data.CalendarEntity
import data.DayHourEntity
import data.WeatherModel
import data.WidgetCheckEntity

object WeatherRepository {

    /** 天气一小时内有效 */
    private const val WEATHER_PERIOD = 60 * 60 * 1000L

    @Subscribe
    fun onWeatherUpdate(event: WeatherUpdate) {
        updateWeather()
    }

    @Subscribe
    fun onCalendarUpdate(event: CalendarUpdate) {
        updateCalendar()
    }

    /** 拉取定位城市的 24 小时与 15 天天气，存入 SP 后刷新小组件（同步，需在子线程调用） */
    fun updateWeather() {
        val cityCode = Constants.LOCATION.split("#")[0]
        if (cityCode.isEmpty()) {
            LogUtils.tag("WeatherRepository").d("updateWeather no city")
            return
        }
        val hourResponse = Kue.kue.getHttp().post {
            url = "weather/getHour24"
            data = mapOf("city_code" to cityCode)
            synch = true
        }
        val dayResponse = Kue.kue.getHttp().post {
            url = "weather/getDay15"
            data = mapOf("city_code" to cityCode)
            synch = true
        }
        if (hourResponse == null || getErrorCode(hourResponse) != 0 ||
            dayResponse == null || getErrorCode(dayResponse) != 0
        ) return
        val hours = get(hourResponse, DayHourEntity::class.java) ?: return
        val days = getArray(dayResponse, WeatherModel::class.java) ?: return
        Kue.kue.getSp().edit {
            putString("weather_hour_24", Constants.gson.toJson(hours.data))
            putString("weather_day_15", Constants.gson.toJson(days))
            putLong(WEATHER_TIME, System.currentTimeMillis() + WEATHER_PERIOD)
        }
        WidgetProvider.updateWidget(BaseApplication.app)
    }

    /** 拉取黄历与小组件活动配置，存入 SP 后刷新小组件（同步，需在子线程调用） */
    fun updateCalendar() {
        val response = Kue.kue.getHttp().post {
            url = "weather/getYellowCalendar"
            synch = true
        } ?: return
        if (getErrorCode(response) != 0) return
        val calendar = get(response, CalendarEntity::class.java) ?: return
        Kue.kue.getSp().edit {
            putString("__calendar__", Constants.gson.toJson(calendar))
        }
        WidgetProvider.updateWidget(BaseApplication.app)
    }

    fun getYellowCalendar(): LiveData<CalendarEntity> {
        val liveData = MutableLiveData<CalendarEntity>()
        Kue.kue.getHttp().post {
            url = "weather/getYellowCalendar"
            synch = false
            then {
                if (getErrorCode(it) == 0) {
                    liveData.postValue(get(it, CalendarEntity::class.java))
                }
            }
        }
        return liveData
    }

    /** 服务端是否要求提示用户添加桌面小组件 */
    fun getWidgetCheck(): LiveData<WidgetCheckEntity> {
        val liveData = MutableLiveData<WidgetCheckEntity>()
        Kue.kue.getHttp().post {
            url = "weather/widgetCheck"
            data = mapOf("udi" to (Constants.UDI ?: ""))
            synch = false
            then {
                liveData.postValue(get(it, WidgetCheckEntity::class.java))
            }
        }
        return liveData
    }
}
