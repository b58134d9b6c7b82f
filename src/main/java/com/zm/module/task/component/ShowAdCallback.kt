package com.zm.module.task.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.common.util.LogUtils

/**
 *  显示广告
 */
class ShowAdCallback(private val fragment: Fragment, private val rootView: ViewGroup) : (String) -> Unit {
    override fun invoke(url: String) {
        WVJBWebViewHelper.showAd(url, fragment, rootView)
        LogUtils.tag("WebAdTag").d("showAd")
    }
}
