package com.zm.module.task.component

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.TabFragment
import com.zm.common.util.PreloadWebView
import com.zm.module.task.R
import component.ProgressView
import service.ITaskFragment
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 任务标签页：任务中心网页(WVJBWebView + JS 桥)
 */
@Route(path = "/module_task/index")
class TaskFragment : TabFragment(), ITaskFragment {

    companion object {
        /** 导航配置未给出 url 时打开的任务中心 */
        const val TASK_URL = "https://server.example/h5/task.html"
    }

    @Autowired
    @JvmField
    var url: String = ""

    internal var webview: WVJBWebView? = null

    override fun getPageName(): String = "task"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (webview != null) return
        val web = PreloadWebView.getInstance().getWebView(requireContext())
        ViewCompat.requireViewById<FrameLayout>(view, R.id.task_web_container).addView(
            web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        webview = web
        WVJBWebViewHelper.loadUrl(web, if (url.isNotEmpty()) url else TASK_URL, arguments)
        WVJBWebViewHelper.registerHandler(this, web, ViewCompat.requireViewById(view, R.id.task_root))
        WVJBWebViewHelper.registerWebChromeClient(this, web, ProgressChromeClient(ViewCompat.requireViewById(view, R.id.task_progress)))
    }

    override fun onResume() {
        super.onResume()
        webview?.onResume()
        WVJBWebViewHelper.updateCalendar(this)
    }

    override fun onPause() {
        super.onPause()
        webview?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        webview?.let { if (hidden) WVJBWebViewHelper.onPauseMusic(it) else WVJBWebViewHelper.onResumeMusic(it) }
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

    /** 切到任务标签时刷新任务 */
    override fun refresh() {
        updateTask()
        WVJBWebViewHelper.updateCalendar(this)
    }

    /** 重新加载并清空历史 */
    fun refreshWebView() {
        WVJBWebViewHelper.refreshWebView(webview)
    }

    /** 重新加载任务页，更新任务状态 */
    fun updateTask() {
        webview?.reload()
    }

    override fun onDestroyView() {
        webview?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webview = null
        super.onDestroyView()
    }
}

/** 网页加载进度条 */
internal class ProgressChromeClient(private val progressView: ProgressView) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress == 100) {
            progressView.visibility = View.GONE
        } else {
            progressView.visibility = View.VISIBLE
            progressView.setProgress(newProgress)
        }
    }
}
