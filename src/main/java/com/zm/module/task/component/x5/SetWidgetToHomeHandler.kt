package com.zm.module.task.component.x5

import app.MyApplication
import com.zm.common.BaseApplication
import com.zm.common.router.KueRouter
import com.zm.common.util.WidgetProviderUtils
import com.zm.module.task.viewmodel.GameViewModel
import configs.H5
import utils.ROMUtil

//桌面小窗
internal class SetWidgetToHomeHandler(
    private val viewModel: GameViewModel
) : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, callBack: ZmX5WebView.WVJBResponseCallback<Any>) {

        if (WidgetProviderUtils.checkHasWidgetProvider(MyApplication.instance)) {
            viewModel.requestSetWidgetToHome()
        } else {
            if (ROMUtil.isEmui()) {
                val huawei = WidgetProviderUtils.setWidgetToHome(BaseApplication.app)
                if (huawei == false) {
                    KueRouter.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))
                }
            } else {
                KueRouter.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))
            }
        }
    }
}
