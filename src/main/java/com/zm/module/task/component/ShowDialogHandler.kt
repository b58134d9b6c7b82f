/*
 * Handles a bridge call from the page by showing its data as dialog text, passing the callback and
 * web view to the helper.
 */
package com.zm.module.task.component

import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class ShowDialogHandler(private val fragment: Fragment, private val webview: WVJBWebView): WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callback: WVJBResponseCallback<Any>) {
        // Null data throws here; any other value is shown through its toString().
        val message = data!!.toString()
        WVJBWebViewHelper.showDialog(fragment, message, callback, webview)
    }
}
