package com.zm.module.task.component.x5

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.common.util.LogUtils

internal class ShowAdCallback(
    private val fragment: Fragment,
    private val rootView: ViewGroup
) : Function1<String, Unit> {
    override fun invoke(url: String) {
        ZmX5WebViewHelper.showAd(url, fragment, rootView)
        LogUtils.tag("WebAdTag").d("showAd")
    }
}
