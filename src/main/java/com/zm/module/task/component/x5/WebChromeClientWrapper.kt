package com.zm.module.task.component.x5

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class WebChromeClientWrapper(
    private val fragment: Fragment,
    private val webChromeClient: WebChromeClient
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        webChromeClient.onProgressChanged(view, newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        ZmX5WebViewHelper.uploadMessage = filePathCallback
        val intent: Intent? = fileChooserParams?.createIntent()
        ZmX5WebViewHelper.openImageChooserActivity(fragment, intent)
        return true
    }
}
