/*
 * Sits between a WebView and an optional delegate client, and decides for each navigation whether
 * the WebView loads it, an external app opens it, or a rewritten URL is reloaded. Both
 * shouldOverrideUrlLoading overloads go through handleUrl, while error, page-finished and
 * request-intercept callbacks are forwarded to the delegate. The paymentInterceptor field keeps
 * state across navigations: a payment URL creates it, later app-scheme and return URLs consult it,
 * and any other network URL clears it.
 */
package utils.webview

import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.zm.common.util.ToastUtils

class HandlerWebViewClient(private val webviewclient: WebViewClient? = null, private val webhandler : Boolean, var adcallback:(String) -> Unit) :
    WebViewClient() {

    /**
     * Null outside a payment flow; non-network URLs leave it as it is.
     */
    private var paymentInterceptor: PaymentInterceptor? = null
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Every certificate error cancels the load, and the delegate is not told.
        handler?.cancel()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only main-frame failures reach the delegate, so a broken image or script is not reported
        // as a page error.
        if(request?.isForMainFrame == true){
            webviewclient?.onReceivedError(view, request, error)
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // On API 23 and later the request-based overload does the forwarding, so returning here
        // keeps the delegate from hearing about one error twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        webviewclient?.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webviewclient?.onPageFinished(view,url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        Log.e("wvjbtest", "shouldOverrideUrlLoading-WebResourceRequest-url:$url")
        return handleUrl(url, view)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Log.e("wvjbtest", "shouldOverrideUrlLoading-url:$url")
        return handleUrl(url, view)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // The delegate's response wins; a missing delegate or a null response falls back to the
        // default, which lets the WebView fetch normally.
        return webviewclient?.shouldInterceptRequest(view, request) ?: super.shouldInterceptRequest(view, request)
    }

    /**
     * True means the WebView must not load url itself; false lets it load url unchanged.
     */
    private fun handleUrl(url: String?, view: WebView?): Boolean {
        if (url.isNullOrEmpty()) {
            return true
        }

        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (uri == null) {
            return true
        }

        // A custom scheme never loads in the WebView; every path below returns true.
        if (!URLUtil.isNetworkUrl(url)) {
            if (paymentInterceptor?.isAppSchemeUrl(url) == true) {
                if (isExternalAppAvailable(url)) {
                    openExternalApp(url)
                    return true
                }
                ToastUtils.toast("您未安装微信，请先安装微信~")
                return true
            }
            try {
                if (isExternalAppAvailable(url)) {
                    openExternalApp(url)
                }
            } catch (e: Exception) {
            }
            return true
        }

        if (PaymentInterceptor.isPaymentUrl(url)) {
            paymentInterceptor = PaymentInterceptor()
            return paymentInterceptor!!.interceptPaymentUrl(url)
        }

        if (paymentInterceptor?.isPaymentReturnUrl(url) == true) {
            val result = paymentInterceptor!!.finishPayment()
            paymentInterceptor = null
            return result
        }

        paymentInterceptor = null
        var isOverride = false
        if(!webhandler) {
            val loadUrl = appendGoindexParam(url);
            reportJoinGame(loadUrl);
            adcallback(loadUrl);
            view?.loadUrl(loadUrl)
            isOverride = true
        }
        return isOverride
    }

}
