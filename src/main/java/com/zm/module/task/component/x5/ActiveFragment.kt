package com.zm.module.task.component.x5

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.zm.common.TabFragment
import com.zm.module.task.R
import component.ProgressView

/**
 * 活动页(/module_task/active)：活动网页(腾讯 X5 的 ZmX5WebView + JS 桥)，可作标签页也可单独打开
 */
@Route(path = "/module_task/active")
class ActiveFragment : TabFragment() {

    companion object {
        /** 未给出 url 时打开的活动页 */
        const val ACTIVE_URL = "https://server.example/h5/active.html"
    }

    @Autowired
    @JvmField
    var url: String = ""

    internal var webview: ZmX5WebView? = null

    override fun getPageName(): String = "active"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (webview != null) return
        val web = ZmX5WebView(requireContext())
        ViewCompat.requireViewById<FrameLayout>(view, R.id.task_web_container).addView(
            web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        webview = web
        ZmX5WebViewHelper.loadUrl(web, if (url.isNotEmpty()) url else ACTIVE_URL, arguments)
        ZmX5WebViewHelper.registerHandler(this, web, ViewCompat.requireViewById(view, R.id.task_root))
        ZmX5WebViewHelper.registerWebChromeClient(this, web, X5ProgressChromeClient(ViewCompat.requireViewById(view, R.id.task_progress)))
    }

    override fun onResume() {
        super.onResume()
        webview?.onResume()
        ZmX5WebViewHelper.updateCalendar(this)
    }

    override fun onPause() {
        super.onPause()
        webview?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        webview?.let { if (hidden) ZmX5WebViewHelper.onPauseMusic(it) else ZmX5WebViewHelper.onResumeMusic(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!ZmX5WebViewHelper.onActivityResult(requestCode, resultCode, data)) {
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

/** 网页加载进度条 */
internal class X5ProgressChromeClient(private val progressView: ProgressView) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress == 100) {
            progressView.visibility = View.GONE
        } else {
            progressView.visibility = View.VISIBLE
            progressView.setProgress(newProgress)
        }
    }
}
