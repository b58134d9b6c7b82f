package com.zm.module.task.component

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.module.task.R
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 网页页(/module_task/page)：打开参数 url 的网页(WVJBWebView + JS 桥)
 */
@Route(path = "/module_task/page")
class WebPageFragment : BaseFragment() {

    @Autowired
    @JvmField
    var url: String = ""

    internal var webview: WVJBWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (webview != null) return
        val web = WVJBWebView(requireContext())
        ViewCompat.requireViewById<FrameLayout>(view, R.id.task_web_container).addView(
            web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        webview = web
        WVJBWebViewHelper.loadUrl(web, url, arguments)
        WVJBWebViewHelper.registerHandler(this, web, ViewCompat.requireViewById(view, R.id.task_root))
        WVJBWebViewHelper.registerWebChromeClient(this, web, ProgressChromeClient(ViewCompat.requireViewById(view, R.id.task_progress)))
    }

    override fun onResume() {
        super.onResume()
        webview?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webview?.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!WVJBWebViewHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed(): Boolean {
        val web = webview ?: return false
        if (web.canGoBack()) {
            web.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        webview?.destroy()
        webview = null
        super.onDestroyView()
    }
}
