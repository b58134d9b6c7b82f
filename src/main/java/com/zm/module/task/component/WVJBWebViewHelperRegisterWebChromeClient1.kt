package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment

class WVJBWebViewHelperRegisterWebChromeClient1(private val fragment: Fragment, private val webChromeClient: WebChromeClient) : WebChromeClient() {

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        WVJBWebViewHelper.uploadMessage = filePathCallback
        WVJBWebViewHelper.openImageChooserActivity(fragment, fileChooserParams?.createIntent())
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        webChromeClient.onProgressChanged(view, newProgress)
    }
}
