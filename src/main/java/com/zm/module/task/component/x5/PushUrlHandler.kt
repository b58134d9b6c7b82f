package com.zm.module.task.component.x5

import com.zm.common.router.KueRouter
import configs.APP_MAIN
import org.json.JSONObject
import service.OnBottomNavigationSelected

/**
 * 返回跳转
 */
object PushUrlHandler : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, function: ZmX5WebView.WVJBResponseCallback<Any>) {
        try {

            val jsonObject = JSONObject(data.toString())

            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")

                val service = KueRouter.service("/main/service") as OnBottomNavigationSelected
                when (url) {
                    "/module_mine/index", "/module_task/active", "/module_news/index", "/module_task/index", "/module_walk/index" -> {
                        KueRouter.forward(APP_MAIN)
                        service.switchFragment(url)
                    }
                    else -> {

                        KueRouter.pushUri(url)

                    }
                }

            } else {
                function.onResult("0")
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            function.onResult("0")
        }
    }
}
