package configs

import android.content.Context
import com.google.gson.Gson
import com.zm.common.BaseApplication

/** The app's runtime state and fixed settings, read by every module. */
object Constants {
    const val VERSION: String = "1.0.0"
    const val PACKAGE_NAME: String = "com.XJ.healthytreasure"
    const val FLAVOR_IS_YUNKONG: Boolean = false

    /** The bottom tabs used until the server's nav config has been stored. */
    const val SP_NAV_CONFIG: String = """{"errorCode":0,"errorMessage":"ok","data":[""" +
            """{"id":1,"name":"走路","path":"/module_walk/index","sort":1,"status":1,"selected":1},""" +
            """{"id":2,"name":"资讯","path":"/module_news/index","sort":2,"status":1,"selected":0},""" +
            """{"id":3,"name":"任务","path":"/module_task/index","sort":3,"status":1,"selected":0},""" +
            """{"id":4,"name":"我的","path":"/module_mine/index","sort":4,"status":1,"selected":0},""" +
            """{"id":5,"name":"活动","path":"/module_task/active","sort":5,"status":1,"selected":0}]}"""

    val gson = Gson()

    var UDI: String? = null
    var UID: Int = 0
    var QID: String = "0"
    var MID: String = ""
    var TIME_STAMP: String = ""
    var UUID: String = ""
    var IMEI: String = ""
    var ANDROID_ID: String = ""
    var SEX: Int = 0
    var USER_NAME: String = ""
    var COVER_URL: String = ""
    var INVITE_CODE: String = ""
    var IS_TOURIST: Boolean = true
    var BIND_WX: String = ""
    var BIND_PHONE: String = ""
    var WX_OPENID: String = ""
    var WX_ACCESS_TOKEN: String = ""
    var DYNAMIC_REVIEW_STATE: Boolean = false
    var LOCATION_LONLAT: String = ""
    var intentKey: String = "none"
    var intentValue: String = ""

    /** "cityCode#cityName", stored by the location in GLOBAL_SP under location_info. */
    val LOCATION: String
        get() = BaseApplication.app.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE)
            .getString("location_info", "") ?: ""
}
