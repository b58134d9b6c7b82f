package utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

@Deprecated("")
object PinWidgetHelper {
    fun requestPinWidget(context: Context):Boolean {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mAppWidgetManager = context.getSystemService(AppWidgetManager::class.java)!!
                // 添加的 WidgetProvider 的名称
                val myProvider = ComponentName(context.packageName, "com.XJ.healthytreasure.component.WidgetProvider")
                if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {//判断桌面launcher是否支持创建PinAppWidget
                    return mAppWidgetManager.requestPinAppWidget(myProvider, null, null) //发起创建widget的请求
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return  false;
    }
}
