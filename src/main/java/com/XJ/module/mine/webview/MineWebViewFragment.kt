/*
 * Hosts a web page inside a routed fragment and links it to native code through a WVJBWebView
 * bridge. onActivityCreated sets up the WebView, loads the injected url (or the "url" argument)
 * with goindex=true forced on, and then registers the named handlers the page can call. Most
 * handlers reply through the bridge callback with "1" on success and "0" otherwise, while
 * showDialog replies with the numbers 1 and 0. Back presses, progress updates, activity results
 * and the WebView's resume, pause and destroy are all routed through this same view.
 */
package com.XJ.module.mine.webview

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.XJ.module.mine.R
import com.XJ.module.mine.helper.BridgeRegisterHelper
import component.ProgressView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.zm.common.BaseFragment

import component.ExchangeDialog

import configs.Constants

import kotlin.jvm.JvmField

import org.json.JSONException
import org.json.JSONObject

import service.IQueryBalanceService

import wendu.webviewjavascriptbridge.WVJBWebView

@Route(path = "/module_mine/browser")
class MineWebViewFragment : BaseFragment() {
    /**
     * Filled in by the router. When it is left empty, onActivityCreated falls back to the "url"
     * fragment argument.
     */
    @Autowired
    @JvmField
    var url: String = ""
    @Autowired
    @JvmField
    var st: String = "555"

    /**
     * Injected under the service path. It is lateinit, so "updateBalance" throws inside its try if
     * injection has not happened.
     */
    @Autowired(name = "/balance/service")
    lateinit var queryBalanceService: IQueryBalanceService

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must supply the webview, app_bar and progressView ids that every other method
        // looks up.
        return inflater.inflate(R.layout.fragment_mine_webview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        // Runs before loadUrl so that the chrome client and settings already apply to the first
        // page load.
        initWebView()
        // The injected url takes priority. If both it and the argument are empty, nothing is
        // loaded.
        if (TextUtils.isEmpty(url)) {
            val path = bundle?.getString("url")
            if (!TextUtils.isEmpty(path)) {
                requireView().findViewById<WVJBWebView>(R.id.webview).loadUrl(
                    goIndexUrl(path!!
                )
                )
            }
        } else {
            requireView().findViewById<WVJBWebView>(R.id.webview).loadUrl(goIndexUrl(url))
        }
        // The bar is hidden only when the "no_bar" argument is present and true. A missing bundle
        // leaves the bar visible.
        if (bundle != null && bundle.getBoolean("no_bar", false)) {
            requireView().findViewById<AppBarLayout>(R.id.app_bar).visibility = View.GONE
        }

        // The handlers are registered after loadUrl has been called, on the same WebView instance.
        registerHandler()
    }

    /**
     * 保证路由来的url,定位到首页
     */
    private fun goIndexUrl(url: String): String {
        if (url.indexOf("goindex=true") > 0) {
            return url
        }
        return url + (if (url.indexOf("?") > 0) "&goindex=true" else "?goindex=true")
    }

    private inner class MyWebCromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the progress view is hidden. Below 100 only its progress is updated, and
            // nothing in this class sets it visible again.
            if (newProgress == 100) {
                this@MineWebViewFragment.view?.findViewById<View>(R.id.progressView)?.visibility = View.GONE//加载完网页进度条消失
            } else {
                this@MineWebViewFragment.view?.findViewById<ProgressView>(R.id.progressView)?.setProgress(newProgress)
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * For pages whose url starts with one specific test host, the press is consumed by returning
     * true and the page decides the outcome. Any other url returns false so the caller handles
     * back as usual.
     */
    override fun onBackPressed(): Boolean {
        val webview: WVJBWebView = requireView().findViewById(R.id.webview)
        val url = webview.url
        if (url != null && url.startsWith("http://test-h5.example")) {
            webview.callHandler("clickBack", null, object : WVJBWebView.WVJBResponseCallback<Any> {
                override fun onResult(data: Any) {
                    Log.d("back", data.toString())
                    // Only the string "0" pops the router. Any other reply, including a numeric 0,
                    // leaves the page where it is.
                    if (data == "0") {
                        router.back()
                    }
                }
            })
            return true
        }
        return false
    }

    private fun initWebView() {
        // With no context, setup is skipped entirely, and the later findViewById calls still
        // expect the view to exist.
        if (context == null) return
        val webview = requireView().findViewById<WVJBWebView>(R.id.webview)
        // The helper receives the fragment along with the client, so it can tie chrome events to
        // this fragment.
        BridgeRegisterHelper.attachWebChromeClient(this, webview, MyWebCromeClient())
        val webSettings = webview.settings
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    private fun registerHandler() {
        val webview = requireView().findViewById<WVJBWebView>(R.id.webview)
        // The shared handlers come from the helper. Those registered below are specific to this
        // screen.
        BridgeRegisterHelper.registerHandler(webview)

        webview.registerHandler("payByWX", PayByWxHandler)

        // Ignores its data and never calls the callback.
        webview.registerHandler("goBack", object: WVJBWebView.WVJBHandler<Any?, Any?> {
            override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
                router.back()
            }

        })

        //2.存储
        webview.registerHandler("setValue", SetValueHandler )

        //3.取值
        webview.registerHandler("getValue", GetValueHandler)

        // Replies 0 when there is no context or the data is not valid JSON. Replies 1 only when
        // the activity has a fragment manager; otherwise it sends no reply at all.
        webview.registerHandler("showDialog", object : WVJBWebView.WVJBHandler<Any?, Any?> {
            override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
                if (context != null) {
                    val jObj = try {
                        JSONObject(data.toString())
                    } catch (e: JSONException) {
                        callback!!.onResult(0)
                        return
                    }
                    // A missing key leaves an empty string, so the dialog still opens with a blank
                    // header.
                    var headerStr = ""
                    if (jObj.has("headerHtml")) {
                        headerStr = jObj.getString("headerHtml")
                    }
                    var footerStr = ""
                    if (jObj.has("footerHtml")) {
                        footerStr = jObj.getString("footerHtml")
                    }
                    val fragmentManager: FragmentManager? = activity?.supportFragmentManager
                    if (fragmentManager != null) {
                        val dialodFragment = ExchangeDialog.newInstance()
                        dialodFragment.setHeaderHtml(headerStr)
                        // The dialog is shown through the fragment's own manager under the tag
                        // "exchange", not through the activity manager checked above.
                        getFragmentManager()?.let { dialodFragment.show(it, "exchange") }
                        callback!!.onResult(1)
                    }
                } else {
                    callback!!.onResult(0)
                }
            }

        })

        webview.registerHandler("saveFreeAdTicketTimestamp", SaveFreeAdTicketTimestampHandler)

        webview.registerHandler("pushUri", PushUriHandler)

        // Only the presence of the "balance" key matters; its value is never read. The "1" reply
        // is sent as soon as queryBalance returns.
        webview.registerHandler("updateBalance", object :WVJBWebView.WVJBHandler<Any?,Any?> {
            override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
                try {
                    val jObj = JSONObject(data.toString())
                    if (jObj.has("balance")) {
                        queryBalanceService.queryBalance()
                        callback!!.onResult("1")
                    } else {
                        callback!!.onResult("0")
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    callback!!.onResult("0")
                }
            }

        })

        // Needs a "text" key. A null activity makes the cast to ClipboardManager throw, which the
        // catch turns into a "0" reply.
        webview.registerHandler("copyText", object :WVJBWebView.WVJBHandler<Any?,Any?> {
            override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
                try {
                    val jObj = JSONObject(data.toString())
                    if (jObj.has("text")) {
                        val text = jObj.getString("text")
                        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip label is the package-name constant, and the copied content is
                        // the page's text.
                        val clip = ClipData.newPlainText(Constants.PACKAGE_NAME, text)   //创建剪贴板对象
                        clipboard.setPrimaryClip(clip)  //设置剪贴板内容
                        toast("复制成功")
                        callback!!.onResult("1")
                    } else {
                        callback!!.onResult("0")
                    }
                } catch (e: Exception) {
                    callback!!.onResult("0")
                }
            }
        })


        webview.registerHandler("checkLogin", CheckLoginHandler)


        // Reloads first and then clears the back stack, so back navigation cannot return to pages
        // visited before the refresh.
        webview.registerHandler("refreshAndClear", object: WVJBWebView.WVJBHandler<Any?,Any?> {
            override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
                try {
                    requireView().findViewById<WVJBWebView>(R.id.webview).reload()
                    requireView().findViewById<WVJBWebView>(R.id.webview).clearHistory() //清除历史记录
                    callback!!.onResult("1")
                } catch (e: Exception) {
                    callback!!.onResult("0")
                }
            }
        })

        // If READ_PHONE_STATE is not granted it is requested with request code 5. The reply is "1"
        // either way, before the user decides, and there is no reply when the activity is null.
        webview.registerHandler("requestPermissions",object: WVJBWebView.WVJBHandler<Any?,Any?> {
            override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
                try {
                    if (activity != null) {
                        val isGrant =
                            ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_PHONE_STATE)
                        if( isGrant != PackageManager.PERMISSION_GRANTED){ //未授权
                            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.READ_PHONE_STATE), 5)
                        }
                        callback!!.onResult("1")
                    }
                } catch (e: Exception) {
                    callback!!.onResult("0")
                }
            }

        })

        // Registered last, after all the other page-specific handlers.
        webview.registerHandler("getEquipmentInformation", EquipmentInformationHandler)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to the helper unchanged once the base class has handled them.
        BridgeRegisterHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the WebView's paused state in step with the fragment, together with onPause below.
        requireView().findViewById<WVJBWebView>(R.id.webview).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WVJBWebView>(R.id.webview).onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the WebView after super returns, while requireView still returns the fragment's
        // view.
        requireView().findViewById<WVJBWebView>(R.id.webview).destroy()
    }
}
