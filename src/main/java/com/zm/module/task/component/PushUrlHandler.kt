package com.zm.module.task.component

import com.zm.common.router.KueRouter
import configs.APP_MAIN
import org.json.JSONObject
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object PushUrlHandler : WVJBHandler<Any, Any> {
    override fun handler(data: Any, wvjbResponseCallback: WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("url")) {
                val pushUrl = jsonObject.getString("url")
                val mainService = KueRouter.service("/main/service") as OnBottomNavigationSelected

                when (pushUrl) {
                    "/module_task/index" -> {
                        KueRouter.forward(APP_MAIN)
                        mainService.switchFragment("/module_task/index")
                    }
                    "/module_news/index" -> {
                        KueRouter.forward(APP_MAIN)
                        mainService.switchFragment("/module_news/index")
                    }
                    "/module_walk/index" -> {
                        KueRouter.forward(APP_MAIN)
                        mainService.switchFragment("/module_walk/index")
                    }
                    "/module_task/active" -> {
                        KueRouter.forward(APP_MAIN)
                        mainService.switchFragment("/module_task/active")
                    }
                    "/module_mine/index" -> {
                        KueRouter.forward(APP_MAIN)
                        mainService.switchFragment("/module_mine/index")
                    }
                    else -> KueRouter.pushUri(pushUrl)
                }
            } else {
                wvjbResponseCallback.onResult("0")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            wvjbResponseCallback.onResult("0")
        }
    }
}
