package com.zm.module.task.component

import app.MyApplication
import com.zm.common.BaseApplication
import com.zm.common.router.KueRouter
import com.zm.common.util.WidgetProviderUtils
import com.zm.module.task.viewmodel.GameViewModel
import configs.H5
import utils.ROMUtil
import wendu.webviewjavascriptbridge.WVJBWebView

class SetWidgetToHomeHandler(private val viewModel: Lazy<GameViewModel>) : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        //  如果有桌面小组件
        if (WidgetProviderUtils.checkHasWidgetProvider(MyApplication.instance)) {
            viewModel.value.requestSetWidgetToHome()
        } else {
            if (ROMUtil.isEmui()) {
                if (!WidgetProviderUtils.setWidgetToHome(BaseApplication.app)) {
                    //打开 教程弹窗
                    KueRouter.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))  //打开 教程
                }
            } else {
                KueRouter.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))  //打开 教程
            }
        }
    }
}
