package com.zm.module.task.component

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * 在线客服(7moor)：extras "url" 网页，"no_bar" 为 true 时不显示标题栏
 */
class CustomerServiceActivity : AppCompatActivity() {

    internal lateinit var webview: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("no_bar", false)) {
            supportActionBar?.hide()
        }
        webview = WebView(this)
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.webViewClient = WebViewClient()
        setContentView(webview)
        intent.getStringExtra("url")?.let { webview.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webview.destroy()
        super.onDestroy()
    }
}
