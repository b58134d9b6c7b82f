/*
 * Sets up a WVJBWebView for the app and loads pages into it. registerHandler applies render and
 * media settings, installs a HandlerWebViewClient and binds the named JavaScript handlers.
 * loadH5Page picks the URL, turns the jumpyket6=2 marker into a shared flag and loads the page.
 * Image upload is split across two steps that share one stored callback: the client installed by
 * attachWebChromeClient saves the WebView's callback and opens a chooser from the fragment, and
 * the host must pass its onActivityResult here to deliver the result. All state lives in this
 * singleton, so every WebView using it shares that state.
 */
package com.XJ.module.mine.helper

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouter
import configs.Constants
import helpers.EventTracker
import org.json.JSONObject
import utils.RingUtils
import utils.webview.HandlerWebViewClient
import utils.webview.appendGoindexParam
import utils.webview.reportJoinGame
import wendu.webviewjavascriptbridge.WVJBWebView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

object BridgeRegisterHelper {
    /**
     * Written by loadH5Page and read by registerHandler when it builds the HandlerWebViewClient.
     * The Boolean is passed by value, so loadH5Page must run first for a new client to see it, and
     * later loads leave an existing client unchanged.
     */
    private var jumpParamPresent = false

    /**
     * Any activity result with this request code is claimed by onActivityResult.
     */
    private var fileChooserRequestCode = 10000

    /**
     * Holds one pending WebView callback at a time, so a second onShowFileChooser replaces the
     * first. It is cleared once a result has been delivered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private fun startFileChooser(fragment: Fragment, intent: Intent?) {
        // When the WebView supplies no intent, for example when fileChooserParams is null, this
        // falls back to an openable image picker.
        val chooserIntent: Intent? = intent ?: Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }

        fragment.startActivityForResult(
            Intent.createChooser(chooserIntent, "Image Chooser"),
            fileChooserRequestCode
        )
    }

    /**
     * 必须在 Fragment 或 Activity onActivityResult 中调用, 否则无法进行图片上传
     */
    fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?): Boolean {
        // Returns true for this request code even when no callback is pending, so callers should
        // treat the result as consumed.
        if (requestCode == fileChooserRequestCode) {
            filePathCallback?.run {
                if (resultCode == Activity.RESULT_OK) {
                    // parseResult can return null for an OK result that has no data, and an empty
                    // array still answers the page in that case.
                    onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data) ?: emptyArray())
                } else {
                    // Any result other than OK hands null to the callback, which the WebView
                    // treats as a cancelled selection.
                    onReceiveValue(null)
                }
                // Cleared so that the same callback is never answered twice.
                filePathCallback = null
            }
            return true
        }
        return false
    }

    /**
     * 设置支持文件选择的 WebChromeClient, 需配合 onActivityResult 使用, 否则无法进行图片上传
     */
    fun attachWebChromeClient(fragment: Fragment, webview: WVJBWebView, webChromeClient: WebChromeClient) {
        webview.webChromeClient = FileChooserChromeClient(fragment, webChromeClient)
    }

    /**
     * Wraps the caller's client but forwards only onProgressChanged, so every other callback uses
     * the WebChromeClient defaults.
     */
    private class FileChooserChromeClient constructor(private val fragment: Fragment, private val webChromeClient: WebChromeClient): WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            webChromeClient.onProgressChanged(view, newProgress)
        }

        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            BridgeRegisterHelper.filePathCallback = filePathCallback
            startFileChooser(fragment, fileChooserParams?.createIntent())
            // Returning true tells the WebView that the callback will be answered later, through
            // onActivityResult.
            return true
        }
    }

    /**
     * Logged-in users get true. For tourists, it reads an optional "from" field from the JSON
     * payload (empty when absent), opens the login page with that value, tracks a login_click
     * event ending with it and answers false. Any exception, such as a payload that is not a JSON
     * object, answers the string "0" instead.
     */
    private object LoginCheckForLoginHandler : WVJBHandler<Any, Any> {
        override fun handler(t: Any?, wvjbResponseCallback: WVJBResponseCallback<Any>) {
            try {
                if (!Constants.IS_TOURIST) {
                    // 已经登陆
                    wvjbResponseCallback.onResult(true)
                } else {
                    val jsonObject = JSONObject(t.toString())
                    val from = if (jsonObject.has("from")) jsonObject.getString("from") else ""
                    KueRouter.push("/module_mine/index/login", mapOf("from" to from))
                    from?.apply {
                        EventTracker.track(
                            "user_action",
                            listOf("login", "login_click", "null", "null", this)
                        )
                    }
                    //未登录
                    wvjbResponseCallback.onResult(false)
                }
            } catch (e: Exception) {
                wvjbResponseCallback.onResult("0")
            }
        }

    }

    private object LoginCheckHandler : WVJBHandler<Any, Any> {
        override fun handler(t: Any?, wvjbResponseCallback: WVJBResponseCallback<Any>) {
            try {
                wvjbResponseCallback.onResult(!Constants.IS_TOURIST);
            } catch (e: Exception) {
                wvjbResponseCallback.onResult("0");
            }
        }
    }

    /**
     * Copies the payload's "text" field to the clipboard, labelled with the package name, and
     * answers "1". A missing field answers "0", and so does any exception, including a null
     * context, because the non-null cast then throws.
     */
    private object CopyTextHandler : WVJBHandler<Any, Any> {
        override fun handler(t: Any?, wvjbResponseCallback: WVJBResponseCallback<Any>) {
            try {
                val jsonObject = JSONObject(t.toString())
                if (jsonObject.has("text")) {
                    val text = jsonObject.getString("text")
                    val cm = KueRouter.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText(Constants.PACKAGE_NAME, text)
                    cm.setPrimaryClip(mClipData)
                    wvjbResponseCallback.onResult("1");
                } else {
                    wvjbResponseCallback.onResult("0");
                }
            } catch (e: Exception) {
                wvjbResponseCallback.onResult("0");
            }
        }
    }

    /**
     * Routes the payload's "url" through KueRouter.pushUri. A missing field or any Throwable
     * answers "0".
     */
    private object PushUriHandler : WVJBHandler<Any, Any> {
        override fun handler(t: Any?, wvjbResponseCallback: WVJBResponseCallback<Any>) {
            try {
                val jsonObject = JSONObject(t.toString())
                if (jsonObject.has("url")) {
                    val url = jsonObject.getString("url")
                    var uri = Uri.parse(url)
                    KueRouter.pushUri(uri.toString())
                } else {
                    wvjbResponseCallback.onResult("0");
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                wvjbResponseCallback.onResult("0");
            }
        }
    }

    /**
     * Reloads the WebView it was built with, clears its back history and answers "1", or "0" if
     * either call throws.
     */
    private class WebViewReloadHandler constructor(private val webview: WVJBWebView) : WVJBHandler<Any,
            Any> {
        override fun handler(t: Any?, wvjbResponseCallback: WVJBResponseCallback<Any>) {
            try {
                webview.reload()
                webview.clearHistory()
                wvjbResponseCallback.onResult("1");
            } catch (e: Exception) {
                wvjbResponseCallback.onResult("0");
            }
        }
    }

    /**
     * Makes the same two calls in the reverse order and sends no bridge reply. A null WebView is
     * ignored.
     */
    fun clearAndReload(webview: WVJBWebView?) {
        webview?.clearHistory()
        webview?.reload()
    }

    /**
     * Ignores the result of the safe-browsing allowlist call.
     */
    private object SafeBrowsingCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {

        }
    }

    /**
     * Accepts a call without doing anything or answering it.
     */
    private object EmptyHandler : WVJBHandler<Any, Any> {
        override fun handler(t: Any?, callback: WVJBResponseCallback<Any>) {
        }
    }

    private object GoBackHandler : WVJBHandler<Any, Any> {
        override fun handler(t: Any?, wvjbResponseCallback: WVJBResponseCallback<Any>) {
            KueRouter.back()
        }
    }

    private object SoundEffectHandler : WVJBHandler<Any, Any> {
        override fun handler(t: Any?, wvjbResponseCallback: WVJBResponseCallback<Any>) {
            RingUtils.startRing()
        }
    }

    /**
     * Passed to HandlerWebViewClient and ignores every URL it receives.
     */
    private object UrlCallback : Function1<String, Unit> {
        override fun invoke(url: String) {
        }
    }

    /**
     * Bound to payByWX by registerPayHandler; its body is empty.
     */
    private object PayByWxHandler : WVJBHandler<Any, Any> {
        override fun handler(t: Any?, callback: WVJBResponseCallback<Any>) {
        }
    }

    /**
     * Uses h5Url, or the bundle's "url" when h5Url is empty, and returns without touching
     * jumpParamPresent if both are empty. With reload set to false nothing is loaded, but the flag
     * is still updated and reportJoinGame still runs.
     */
    fun loadH5Page(webView: WVJBWebView, h5Url: String, bundle: Bundle?, reload: Boolean = true) {
        var url: String? = h5Url
        if (TextUtils.isEmpty(h5Url)) {
            url = bundle?.getString("url")
        }
        if (TextUtils.isEmpty(url)) {
            return
        }
        // 进行跳转处理
        if (url!!.contains("jumpyket6=2")) {
            jumpParamPresent = true
            // The first replace keeps the "?" when the marker comes first, so
            // "page?jumpyket6=2&x=1" becomes "page?x=1". The regex then removes a later
            // "&jumpyket6=2", turning "page?x=1&jumpyket6=2" into "page?x=1", or a lone
            // "?jumpyket6=2", turning "page?jumpyket6=2" into "page".
            url = url.replace("?jumpyket6=2&", "?").replace("&jumpyket6=2|\\?jumpyket6=2".toRegex(), "")
        } else {
            jumpParamPresent = false
        }
        if (reload) {
            webView.loadUrl(appendGoindexParam(url))
        }
        reportJoinGame(url)
    }


    fun registerPayHandler(webview: WVJBWebView) {
        webview.registerHandler("payByWX", PayByWxHandler)
    }

    /**
     * Call this after loadH5Page so that the new client receives the current jumpParamPresent.
     */
    fun registerHandler(webview: WVJBWebView, webViewClient: WebViewClient? = null) {
        webview.settings.mediaPlaybackRequiresUserGesture = false

        //raise the render priority.
        webview.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        //hardware acceleration.
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        webview.webViewClient = HandlerWebViewClient(webViewClient, jumpParamPresent, UrlCallback);
        // Binds payByWX to a no-op here; registerPayHandler binds the same name to PayByWxHandler.
        webview.registerHandler("payByWX", EmptyHandler)
        webview.registerHandler("soundEffect", SoundEffectHandler)
        webview.registerHandler("goBack", GoBackHandler)
        // safeBrowsingEnabled exists from API 26 and the allowlist call only from API 27, which is
        // why there are two separate checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webview.settings.safeBrowsingEnabled = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WebView.setSafeBrowsingWhitelist(listOf("h5-host.example"), SafeBrowsingCallback)
        }
        webview.registerHandler("pushUri", PushUriHandler)
        webview.registerHandler("copyText", CopyTextHandler)
        webview.registerHandler("checkLogin", LoginCheckHandler)
        webview.registerHandler("checkLoginForLogin", LoginCheckForLoginHandler)

        webview.registerHandler("refreshAndClear", WebViewReloadHandler(webview))
    }

}
