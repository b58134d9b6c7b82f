/*
 * Forwards each web view bridge message to ZmX5WebViewHelper.showDialog, along with the fragment,
 * the web view and the response callback.
 */
package com.zm.module.task.component.x5

import androidx.fragment.app.Fragment

internal class ShowDialogHandler(private val fragment: Fragment, private val webview: ZmX5WebView) : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>) {
        // The payload is passed as its toString text, whatever its type.
        ZmX5WebViewHelper.showDialog(fragment, data.toString(), wvjbResponseCallback, webview)
    }
}
