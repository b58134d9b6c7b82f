/*
 * Bridges a hybrid WebView page to native features: it loads and reports page URLs, registers the
 * named bridge handlers the page's script calls, answers the image file chooser, and shows reward
 * dialogs and adds calendar reminders for the page. Everything lives in one object, so each dialog
 * instance, the pending upload callback, the webHandler flag and the two lateinit JSON payloads
 * are shared by every page that uses it. The webHandler flag is set by loadUrl and read when
 * registerHandler builds the WebViewClient, so the order of those two calls decides the flag the
 * client gets. Calendar reminders flow from updateCalendar through refreshCalendarData to
 * calendarRefreshTask on a background dispatcher.
 */
package com.zm.module.task.component.x5

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebViewClient
import com.zm.common.BaseActivity
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils
import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.viewmodel.GameViewModel
import component.CheckInDialog
import component.ExchangeDialog
import component.GameAdDialog
import component.JumpDialog
import component.LotteryFailAdDialog
import component.NewcomerDialog
import component.NormalAdDialog
import configs.http
import configs.sp
import datareport.DataReporter
import helpers.CalendarNotifier
import helpers.EventTracker
import io.reactivex.rxkotlin.subscribeBy
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.ShoesRewardLiveData
import org.json.JSONObject
import timber.log.Timber
import utils.PermissionUtils
import utils.webview.TbsBridgeWebViewClient
import utils.webview.appendGoindexParam

object ZmX5WebViewHelper {

    /**
     * File chooser callback waiting for an answer; onActivityResult hands it the picked URIs, or
     * null on cancel, and then clears it so each callback is answered once.
     */
    internal var uploadMessage: ValueCallback<Array<Uri>>? = null
    private val TAG = "ZmX5WebViewHelper"
    /**
     * Request code passed to startActivityForResult by openImageChooserActivity; onActivityResult
     * handles only results carrying it.
     */
    private val FILE_CHOOSER_RESULT_CODE = 10000
    /**
     * The dialog fields below each hold one reused instance; the show methods dismiss an instance
     * if it is already added, then reconfigure and show it again.
     */
    private var newComerDialog = NewcomerDialog.newInstance()
    var lotteryFailAdDialog = LotteryFailAdDialog.newInstance()

    var exchangeDialog = ExchangeDialog.newInstance()
    internal var doubleDialog = CheckInDialog.newInstance()
    internal var normalAdDialog = NormalAdDialog.newInstance()
    /**
     * Must be assigned before showGameAdDialog runs, which reads its "energy" and "isSuccess"
     * keys; reading it unassigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var gameJsonObject: JSONObject
    /**
     * Set by loadUrl from the URL marker and passed to TbsBridgeWebViewClient when registerHandler
     * runs, so it reflects whichever URL was loaded last.
     */
    private var webHandler = false
    internal var gameAdDialog = GameAdDialog.newInstance()
    internal var jumpDialog = JumpDialog.newInstance()
    /**
     * Must be assigned before showJumpAdDialog runs; every key it reads there is optional and has
     * a default.
     */
    internal lateinit var jumpJsonObject: JSONObject
    //日历请求权限
    @SuppressLint("CheckResult")
    private fun refreshCalendarData(fragment: Fragment){
        // Calls calendarRefreshTask only when both calendar permissions are granted, not revoked
        // and need no rationale; missing permissions are requested first and then checked again.
        val rxPermissions = RxPermissions(fragment)
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.WRITE_CALENDAR)
        permissions.add(Manifest.permission.READ_CALENDAR)
        if (permissions.isNotEmpty()) {
            // Keeps only the permissions not yet granted; an empty result means nothing has to be
            // requested.
            val pl: List<String> = permissions.filterNot { rxPermissions.isGranted(it) }
            if (pl.isEmpty()){
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("Calendar").d("requestPermission onSuccess")
                // The same compound check appears three times in this file; a change to the grant
                // rule has to be made in all of them.
                if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)&&rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)){
                    if (PermissionUtils.hasPermissions(BaseActivity.activity,PermissionUtils.readCalendarPermissions())&&PermissionUtils.hasPermissions(BaseActivity.activity,PermissionUtils.writeCalendarPermissions())
                        &&!rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR)&&!rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)
                        &&!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,Manifest.permission.READ_CALENDAR)
                        &&!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,Manifest.permission.WRITE_CALENDAR)){
                        // Calendar writes run on the Default dispatcher so they stay off the main
                        // thread.
                        GlobalScope.launch(Dispatchers.Default) {
                            calendarRefreshTask()
                        }
                    }
                }
            }else{
                // Requests only the missing permissions; buffer groups the emitted results into
                // lists of up to permissions.size, and onNext ignores the list and re-reads the
                // grant state instead.
                rxPermissions.requestEach(*pl.toTypedArray())
                    .buffer(permissions.size)
                    .subscribeBy (
                        onError = {
                            Timber.tag("Permissions").d(it, "requestPermission onError")
                        },
                        onNext = {
                            Timber.tag("Calendar").d("requestPermission onSuccess")
                            if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)&&rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)){
                                if (PermissionUtils.hasPermissions(BaseActivity.activity,PermissionUtils.readCalendarPermissions())&&PermissionUtils.hasPermissions(BaseActivity.activity,PermissionUtils.writeCalendarPermissions())
                                    &&!rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR)&&!rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)
                                    &&!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,Manifest.permission.READ_CALENDAR)
                                    &&!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,Manifest.permission.WRITE_CALENDAR)){
                                    GlobalScope.launch(Dispatchers.Default) {
                                        calendarRefreshTask()
                                    }
                                }
                            }
                        }
                    )
            }
        }
    }

    //日历授权并开启日历任务
    @SuppressLint("SimpleDateFormat")
    fun updateCalendar(fragment: Fragment) {
        val context = KueRouter.context
        // Skips the work unless the fragment is added, shown, visible and resumed and a router
        // context exists, so no permission check or write happens for a background page.
        if (context == null || !fragment.isAdded || fragment.isHidden || !fragment.isVisible || fragment.isDetached || fragment.isRemoving || !fragment.isResumed) {
            return
        }
        val rxPermissions = RxPermissions(fragment)
        // Only proceeds when both calendar permissions are already granted; this method never
        // requests them.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)&&rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)){
            if (PermissionUtils.hasPermissions(BaseActivity.activity,PermissionUtils.readCalendarPermissions())&&PermissionUtils.hasPermissions(BaseActivity.activity,PermissionUtils.writeCalendarPermissions())
                &&!rxPermissions.isRevoked(Manifest.permission.READ_CALENDAR)&&!rxPermissions.isRevoked(Manifest.permission.WRITE_CALENDAR)
                &&!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,Manifest.permission.READ_CALENDAR)
                &&!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity,Manifest.permission.WRITE_CALENDAR)){
                val sp = Kue.kue.sp
                // "ONCEADAY" stores the last run day as yyyy-MM-dd, which limits the refresh to
                // once per calendar day.
                val dateString = sp.getString("ONCEADAY", "")
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                if (dateString.isNullOrBlank()) {
                    val editor: SharedPreferences.Editor = Kue.kue.sp.edit()
                    // The day is saved before the refresh starts, so a refresh that fails is not
                    // retried until the date changes.
                    editor.putString("ONCEADAY", sdf.format(Date()))
                    editor.apply()
                    refreshCalendarData(fragment)
                } else {
                    val today = sdf.format(Date())
                    // A plain string comparison of formatted days; any stored value other than
                    // today's triggers a refresh.
                    if (dateString != today) {
                        val editor: SharedPreferences.Editor = Kue.kue.sp.edit()
                        editor.putString("ONCEADAY", sdf.format(Date()))
                        editor.apply()
                        refreshCalendarData(fragment)
                    }
                }
            }
        }
    }

    private fun reportUrl(loadUrl: String) {
        // Returns without reporting when the URL cannot be parsed into a hierarchical URI, because
        // getQueryParameter needs one.
        val uri = Uri.parse(loadUrl) ?: return
        if (!uri.isHierarchical) {
            return
        }
        val report = uri.getQueryParameter("report")
        // Reports only when "report" is present and not "0"; for "?report=1&gid=7" the post body
        // is {report=1, gid=7}.
        if (report.isNullOrEmpty() || "0" == report) {
            return
        }
        val maps = mutableMapOf<String, String>()
        // Copies every query parameter into the map; for a repeated name getQueryParameter yields
        // its first value, so each name is sent once.
        uri.queryParameterNames?.forEach {
            if (it != null) {
                uri.getQueryParameter(it)?.let { value ->
                    maps[it] = value
                }
            }
        }

        Kue.kue.http.post {
            url = "/report/joinGame"
            data = maps
        }
    }

    //加载网页地址
    fun loadUrl(webView: ZmX5WebView, h5Url: String, bundle: Bundle?, reload: Boolean = true) {
        // Falls back to the bundle's "url" entry when h5Url is empty; with neither, nothing is
        // loaded or reported.
        var loadUrl = if (TextUtils.isEmpty(h5Url)) bundle?.getString("url") else h5Url
        if (loadUrl.isNullOrEmpty()) return

        if (loadUrl.contains("jumpyket6=2")){
            webHandler = true
            // Removes the marker and one adjoining separator: "a?jumpyket6=2&x=1" gives "a?x=1",
            // "a?x=1&jumpyket6=2" gives "a?x=1", and "a?jumpyket6=2" gives "a".
            loadUrl = loadUrl.replace(Regex("(?<=\\?)jumpyket6=2&|&jumpyket6=2|\\?jumpyket6=2(?!&)"),"")
        }else{
            webHandler = false
        }
        // With reload false the flag is still updated and the URL still reported; only the load is
        // skipped.
        if (reload) {
            webView.loadUrl(appendGoindexParam(loadUrl))
        }

        // Reports the URL with the marker removed and without the goindex parameter that was added
        // for loading.
        reportUrl(loadUrl)
    }

    /**
     * Returns true when the result belongs to the file chooser, even if no callback is pending, so
     * callers know it was consumed; any other request code returns false.
     */
    fun onActivityResult(requestCode: Int?, resultCode: Int?, intent: Intent?): Boolean {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (uploadMessage == null) {
                return true
            }
            var results: Array<Uri>?

            if (resultCode == null || resultCode != Activity.RESULT_OK) {
                results = null
            } else {
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
                        ?: arrayOf()
            }
            uploadMessage?.onReceiveValue(results)
            uploadMessage = null
            return true
        }
        return false
    }

    fun registerWebChromeClient(
            fragment: Fragment,
            webview: ZmX5WebView,
            webChromeClient: WebChromeClient
    ) {
        // Wraps the caller's client so this fragment can be used by the wrapper; it replaces any
        // chrome client already set.
        webview.webChromeClient = WebChromeClientWrapper(fragment, webChromeClient)
    }

    /**
     * Logs the "adname" query parameter and adds a new ShowAdLifecycleObserver; each call adds
     * another observer to the fragment's lifecycle.
     */
    fun showAd(loadUrl: String, fragment: Fragment, container: ViewGroup) {
        Uri.parse(loadUrl)?.let { uri ->
            if (uri.isHierarchical) {
                val adname = uri.getQueryParameter("adname").orEmpty()
                LogUtils.tag(TAG).d("adname= \"$adname\", loadUrl = \"$loadUrl\"")
            }
        }

        fragment.lifecycle.addObserver(ShowAdLifecycleObserver(fragment))
    }


    @SuppressLint("CheckResult")
    fun registerHandler(
            fragment: Fragment,
            webview: ZmX5WebView,
            rootView: ViewGroup,
            webViewClient: WebViewClient? = null, referer: String? = null
    ) {

        // Lets page media play without a user tap and renders the view on a hardware layer at high
        // priority.
        webview.settings.mediaPlaybackRequiresUserGesture = false
        webview.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        //微信支付
        webview.registerHandler("payByWX",PayByWxHandler)

        webview.registerHandler("soundEffect",SoundEffectHandler)
        webview.registerHandler("goBack", GoBackHandler)
        webview.registerHandler("goWebViewPage", GoWebViewPageHandler)
        webview.registerHandler("bindWx",BindWxHandler)
        webview.registerHandler("setValue",SetValueHandler)
        //签到页面弹窗
       webview.registerHandler("signInShowDialog", SignInShowDialogHandler(fragment,webview))
        //签到视频广告
        webview.registerHandler("signInVideoAd",SignInVideoAdHandler)

        webview.registerHandler("signInShowDialog2",SignInShowDialog2Handler(fragment,webview))

        // Wraps the caller's optional client and captures the current webHandler value, so loadUrl
        // has to run first for the marker to take effect.
        webview.webViewClient = TbsBridgeWebViewClient(webViewClient, webHandler, ShowAdCallback(fragment, rootView))
        webview.registerHandler("videoAd", VideoAdHandler)

        webview.registerHandler("valueGet", ValueGetHandler)

        // The view model comes from the fragment's ViewModelProvider on first use, so all handlers
        // and observers below share one instance scoped to this fragment.
        val viewModel: GameViewModel by lazy { ViewModelProvider(fragment).get(GameViewModel::class.java) }
        webview.registerHandler("shareTextToWx", ShareTextToWxHandler(viewModel))
        // LiveData observers below are bound to the fragment's lifecycle and stop when it is
        // destroyed; each call of this method adds a new set.
        viewModel.shareQrcodeResult.observe(fragment, ShareQrcodeObserver(webview))

        webview.registerHandler("newShareTextToWx", NewShareTextToWxHandler)
        //任务推送通知
        webview.registerHandler("taskNotify", TaskNotifyHandler)
            //H5控制红包雨展示推送
        webview.registerHandler("redBoxRainNotify",RedBoxRainNotifyHandler)
        //刷新任务页
        webview.registerHandler("refreshTaskPage",RefreshTaskPageHandler)
        //刷新余额
        webview.registerHandler("updateBalance",UpdateBalanceHandler)
        webview.registerHandler("showDialog", ShowDialogHandler(fragment,webview))
        webview.registerHandler("showGuessDialog",ShowGuessDialogHandler)
        //打开任务模块任务列表
        webview.registerHandler("showTaskTab",ShowTaskTabHandler)


        webview.registerHandler("jumpBrowser",JumpBrowserHandler)
        //支持无障碍
        webview.registerHandler("showAccessibilityDialog",ShowAccessibilityDialogHandler(fragment,webview))
        //下载apk
        webview.registerHandler("downloadAPK",DownloadApkHandler)


        webview.registerHandler("jumpWebView",JumpWebViewHandler)
        //大数据埋点时 业务埋点支持料点id
        webview.registerHandler("onEvent",OnEventHandler)
        webview.registerHandler("bigDataOnEvent",BigDataOnEventHandler)
        webview.registerHandler("sspEvent",SspEventHandler)
        webview.registerHandler("pushUrl",PushUrlHandler)
        webview.registerHandler("pushUri",PushUriHandler)
        //一键复制
        webview.registerHandler("copyText",CopyTextHandler)
        //支持点击事件等待登录
        webview.registerHandler("checkLogin",CheckLoginHandler)
        //点击提现登录
        webview.registerHandler("checkLoginForLogin",CheckLoginForLoginHandler)
        //刷新页面并清空history
        webview.registerHandler("refreshAndClear",RefreshAndClearHandler(webview))
        //请求权限
        webview.registerHandler("requestPermissions",RequestPermissionsHandler)
        //获取设备信息
        webview.registerHandler("getEquipmentInformation",GetEquipmentInformationHandler)
        //3倍金币视频
        webview.registerHandler("showGameAdVedio",ShowGameAdVideoHandler)
        //3倍金币弹窗
        webview.registerHandler("showGameAdDialog",ShowGameAdDialogHandler(viewModel,fragment,webview))
        webview.registerHandler("showJumpAdDialog",ShowJumpAdDialogHandler(viewModel))
        viewModel.jumpCoinResult.observe(fragment,JumpCoinObserver(fragment,viewModel,webview))
        viewModel.jumpDoubleCoinResult.observe(fragment,JumpDoubleCoinObserver)
        viewModel.winCoinResult.observe(fragment,WinCoinObserver(fragment,viewModel,webview))
        viewModel.winDoubleCoinResult.observe(fragment,WinDoubleCoinObserver)
        /**拉起小程序**/
        webview.registerHandler("evokeApplet",EvokeAppletHandler(webview))


        webview.registerHandler("showNewComerDialog",ShowNewComerDialogHandler(fragment))
        //全民养车
        webview.registerHandler("showNormalAdDialog",ShowNormalAdDialogHandler(fragment,viewModel,webview))
        webview.registerHandler("showNormalAdVideo",ShowNormalAdVideoHandler)
        //抽奖失败翻倍弹窗
        webview.registerHandler("showLotteryFailDialog",ShowLotteryFailDialogHandler(fragment))

        //拨打电话
        webview.registerHandler("callPhone",CallPhoneHandler)
        //更新金币
        webview.registerHandler("updateCoin",UpdateCoinHandler)
        //翻块游戏
        webview.registerHandler("fankuaiWin",FankuaiWinHandler)
        webview.registerHandler("fankuaiAdView",FankuaiAdViewHandler)

        webview.registerHandler("setWidgetToHome",SetWidgetToHomeHandler(viewModel))
        viewModel.setWidgetToHomeResult.observe(fragment,SetWidgetToHomeObserver)

    }


    /**
     * Reads "coin" from the page's JSON; if the key is missing the value stored under
     * NEWCOMER_COIN is used, and if parsing fails the dialog still opens with an empty coin
     * string.
     */
    internal fun showNewComerDialog(fragment: Fragment,taskJson: String) {
        if (newComerDialog.isAdded) {
            newComerDialog.dismissAllowingStateLoss()
        }
        newComerDialog.taskid = "todaytask"
        var coin = ""
        LogUtils.tag("showNewCommerDialog").i("h5 taskJson=$taskJson")
        try {
            val taskJsonObj = JSONObject(taskJson)
            coin = if (taskJsonObj.has("coin")) {
                taskJsonObj.getLong("coin").toString()
            } else{
                Kue.kue.sp.getString("NEWCOMER_COIN","")!!
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        newComerDialog.coin = coin
        // The dialog is shown only when the fragment is still attached to a FragmentManager;
        // otherwise this call does nothing visible.
        val fm = fragment.fragmentManager
        if (fm != null) {
            newComerDialog.show(fm, "shoesGame")
        }

    }

    internal fun showLotteryFailDialog(fragment: Fragment,coin:Int){
        if (lotteryFailAdDialog.isAdded) {
            lotteryFailAdDialog.dismissAllowingStateLoss()
        }
        // Shows the magnitude, so a coin of -50 displays as 50; Int.MIN_VALUE stays negative under
        // Math.abs.
        lotteryFailAdDialog.setCoin(Math.abs(coin))
        val fm = fragment.fragmentManager
        if (fm != null) {
            lotteryFailAdDialog.show(fm, "shoesGame")
        }
    }


    //游戏3倍奖励弹窗
    internal fun showGameAdDialog(fragment: Fragment,
                                  coins: GameCoinEntity?,
                                  viewModel: GameViewModel,
                                  webview: ZmX5WebView) {
        if (ZmX5WebViewHelper.gameAdDialog.isAdded) {
            ZmX5WebViewHelper.gameAdDialog.dismissAllowingStateLoss()
        }
        ZmX5WebViewHelper.gameAdDialog.setCallback(GameAdDialogCallback)
        ZmX5WebViewHelper.gameAdDialog.setAction(GameAdDialogAction(viewModel,webview))
        // A null coin entity shows 0 coins; gameJsonObject must already hold "energy" and
        // "isSuccess" or getString and getBoolean throw JSONException.
        ZmX5WebViewHelper.gameAdDialog.setCoin(coins?.coin ?: 0)
        ZmX5WebViewHelper.gameAdDialog.setEnergy(gameJsonObject.getString("energy"))
        ZmX5WebViewHelper.gameAdDialog.setSuccess(gameJsonObject.getBoolean("isSuccess"))
        val fm = fragment.fragmentManager
        if (fm != null) {
            ZmX5WebViewHelper.gameAdDialog.show(fm, "shoesGame")
        }

    }

    internal fun showJumpAdDialog(fragment: Fragment,
                                  coins: GameCoinEntity?,
                                  viewModel: GameViewModel,
                                  webview: ZmX5WebView) {
        if (ZmX5WebViewHelper.jumpDialog.isAdded) {
            ZmX5WebViewHelper.jumpDialog.dismissAllowingStateLoss()
        }
        ZmX5WebViewHelper.jumpDialog.setCallback(JumpAdDialogCallback)
        ZmX5WebViewHelper.jumpDialog.setAction(JumpAdDialogAction(viewModel,webview))
        ZmX5WebViewHelper.jumpDialog.setCoin(coins?.coin ?: 0)
        // Each optional key falls back to 0 or an empty string, so a partial jumpJsonObject still
        // opens the dialog.
        ZmX5WebViewHelper.jumpDialog.setType(if (ZmX5WebViewHelper.jumpJsonObject.has("type")) ZmX5WebViewHelper.jumpJsonObject.getInt("type") else 0)
        ZmX5WebViewHelper.jumpDialog.setActivityId(if (ZmX5WebViewHelper.jumpJsonObject.has("activityId")) ZmX5WebViewHelper.jumpJsonObject.getString("activityId") else "")
        ZmX5WebViewHelper.jumpDialog.setButtonText(if (ZmX5WebViewHelper.jumpJsonObject.has("buttonText")) ZmX5WebViewHelper.jumpJsonObject.getString("buttonText") else "")
        ZmX5WebViewHelper.jumpDialog.setVedioAdName(if (ZmX5WebViewHelper.jumpJsonObject.has("vedioAdName")) ZmX5WebViewHelper.jumpJsonObject.getString("vedioAdName") else "")
        ZmX5WebViewHelper.jumpDialog.setDialogAdName(if (ZmX5WebViewHelper.jumpJsonObject.has("dialogAdName")) ZmX5WebViewHelper.jumpJsonObject.getString("dialogAdName") else "")
        val fm = fragment.fragmentManager
        if (fm != null) {
            ZmX5WebViewHelper.jumpDialog.show(fm, "showJump")
        }

    }

    //全民弹窗展示
    internal fun showDialog(fragment: Fragment, data: String, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>, webview: ZmX5WebView) {
        // Answers the page with 1 whenever a router context exists, even if no FragmentManager is
        // found and nothing is shown; 0 only when there is no context.
        val context = KueRouter.context
        if (context != null) {
            // Invalid JSON throws here and is not caught, so the page then gets no answer.
            val jsonObject = JSONObject(data)
            val coin = if (jsonObject.has("coin")) jsonObject.getInt("coin") else 0
            val buttonText = if (jsonObject.has("buttonText")) jsonObject.getString("buttonText") else ""
            val type = if (jsonObject.has("type")) jsonObject.getInt("type") else 0
            // Closes both the exchange and the double dialog so only one of them is shown at a
            // time.
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            exchangeDialog.setDismissListener(dismissListener)
            exchangeDialog.setCoin(coin)
            exchangeDialog.setButtonText(buttonText)
            exchangeDialog.setType(type)
            exchangeDialog.setCallback(ExchangeDialogCallback(type))
            exchangeDialog.setAction(ExchangeDialogAction(webview))
            // Not cancelable, so the dialog closes only through its own buttons and callbacks.
            exchangeDialog.isCancelable = false
            val fm = fragment.fragmentManager
            if (fm != null) {
                exchangeDialog.show(fm, "exchange")
            }
            wvjbResponseCallback.onResult(1)
        } else {
            wvjbResponseCallback.onResult(0)
        }
    }
    //金币翻倍弹窗
    internal fun signInShowDialog(fragment: Fragment, data: String, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>, webview: ZmX5WebView) {
        try {
            // "coin" and "type" are required; a missing key or bad JSON throws into the catch
            // block, which answers the page with "0".
            val jsonObject = JSONObject(data)
            val coin = jsonObject.getInt("coin")
            val type = jsonObject.getInt("type")
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            doubleDialog.setDismissListener(dismissListener)
            doubleDialog.setCoin(coin)
            doubleDialog.setButtonText("金币翻倍")
            doubleDialog.setCallback(SignInCallback(type))
            doubleDialog.setAction(SignInAction(webview))
            doubleDialog.isCancelable = false
            val fm = fragment.fragmentManager
            if (fm != null) {
                doubleDialog.show(fm, "checkIn")
            }
            // The tracking event and the "si_s" report are sent only when the dialog setup did not
            // throw.
            EventTracker.track("user_action", listOf("null", "zz_sign_pop_show", "null", "null"))
            DataReporter.report("si_s")
           // This handler answers with the strings "1" and "0", while showDialog answers with the
           // integers 1 and 0.
           wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
           wvjbResponseCallback.onResult("0")
        }

    }
    //双倍领取弹窗
    internal fun signInShowDialog2(fragment: Fragment, data: String, wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>, webview: ZmX5WebView) {
        try {
            val jsonObject = JSONObject(data)
            val coin = jsonObject.getInt("coin")
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }
            doubleDialog.setDismissListener(dismissListener)
            doubleDialog.setCoin(coin)
            // Unlike signInShowDialog, this sets an empty button text and sets no callback or
            // action on the shared dialog.
            doubleDialog.setButtonText("")
            doubleDialog.isCancelable = false
            val fm = fragment.fragmentManager
            if (fm != null) {
                doubleDialog.show(fm, "checkIn")
            }
            EventTracker.track("user_action", listOf("null", "zz_sign_getdouble_pop_show", "null", "null"))
            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {
            wvjbResponseCallback.onResult("0")
        }

    }

    //全民养车弹窗展示
    internal fun showNormalAdDialog(fragment: Fragment,
                                    data: String,
                                    viewModel: GameViewModel,
                                    wvjbResponseCallback: ZmX5WebView.WVJBResponseCallback<Any>?,
                                    webview: ZmX5WebView) {
        val context = KueRouter.context
        if (context != null) {
            // Every key is optional and falls back to 0 or an empty string; bad JSON throws here
            // and is not caught.
            val jsonObject = JSONObject(data)
            val coin = if (jsonObject.has("coin")) jsonObject.getInt("coin") else 0
            val type = if (jsonObject.has("type")) jsonObject.getInt("type") else 0
            val buttonText = if (jsonObject.has("buttonText")) jsonObject.getString("buttonText") else ""
            val dialogAdName = if (jsonObject.has("dialogAdName")) jsonObject.getString("dialogAdName") else ""
            val vedioAdName = if (jsonObject.has("vedioAdName")) jsonObject.getString("vedioAdName") else ""
            val activityId = if (jsonObject.has("activityId")) jsonObject.getString("activityId") else ""
            val callBack = if (jsonObject.has("callBack")) {
                jsonObject.getString("callBack")
            } else {
                ""
            }
            val closeCallBack = if (jsonObject.has("closeCallBack")) jsonObject.getString("closeCallBack") else ""
            val starNum = if (jsonObject.has("starNum")) jsonObject.getInt("starNum") else 0
            if (normalAdDialog.isAdded) {
                normalAdDialog.dismissAllowingStateLoss()
            }
            normalAdDialog.setCoin(coin)
            normalAdDialog.setType(type)
            normalAdDialog.setActivityId(activityId)
            normalAdDialog.setButtonText(buttonText)
            normalAdDialog.setVideoAdName(vedioAdName)
            normalAdDialog.setDialogAdName(dialogAdName)
            normalAdDialog.setStarNum(starNum)
            normalAdDialog.setDismissCallback(NormalAdDialogCallback)
            normalAdDialog.setRewardCallback(NormalAdDialogAction(webview,callBack))
            // The "fangkuai_clear" activity also sends its own event carrying the coin amount.
            if (activityId == "fangkuai_clear") {
                EventTracker.track("user_action", listOf("clear", "GoldShowDlg", "null", "null",coin.toString()))
            }
            normalAdDialog.setCloseCallback(NormalAdDialogCloseAction(webview,closeCallBack, type,activityId))
            // Types 3 to 6 send a show event named from the activity id and type, so "car" with
            // type 4 sends "car_show_4"; other types send none.
            when (type) {
                3 -> {
                    EventTracker.track("user_action", listOf("null", "${activityId}_show_3", "null", "null"))
                }
                4 -> {
                    EventTracker.track("user_action", listOf("null", "${activityId}_show_4", "null", "null"))
                }
                5 -> {
                    EventTracker.track("user_action", listOf("null", "${activityId}_show_5", "null", "null"))
                }
                6 -> {
                    EventTracker.track("user_action", listOf("null", "${activityId}_show_6", "null", "null"))
                }
            }
            normalAdDialog.setConfirmCallback(NormalAdDialogVideoAction(type,activityId,webview,callBack,viewModel))
            normalAdDialog.isCancelable = false
            val fm = fragment.fragmentManager
            if (fm != null) {
                normalAdDialog.show(fm, "normalad")
            }
            // The callback may be null, in which case the page simply gets no answer.
            wvjbResponseCallback?.onResult(1)
        } else {
            wvjbResponseCallback?.onResult(0)
        }
    }

    /**
     * Shared dismiss listener for the exchange and double dialogs; closing either one refreshes
     * ShoesRewardLiveData.
     */
    private val dismissListener = object : ExchangeDialog.DismissListener {
        override fun onDismiss() {
            ShoesRewardLiveData.refresh()
        }
    }

    fun refreshWebView(webview: ZmX5WebView?) {
        // History is cleared before the reload so the page cannot be navigated back to what was
        // there earlier.
        webview?.clearHistory()
        webview?.reload()
    }

    //领取福利通知
    internal fun addSignInNotify(day:Int){
        //添加日历日程日期
        val newUnpackingTime = GregorianCalendar().apply {
            // Takes today plus day, then fixes the time at 08:30:00 local time; day 1 means
            // tomorrow at 08:30, and the millisecond field keeps its current value.
            time =  Date()
            add(Calendar.DATE,day)
            set(Calendar.HOUR_OF_DAY, 8)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
        }.time
        CalendarNotifier.addCalendarEvent(KueRouter.context,"【健康有宝】手指点一点，奖励轻松得，勤签到快提现", "【健康有宝】签到啦，大把金币等你来拿，还能翻倍哦",newUnpackingTime!!.time,10)
    }
    //添加别的日历任务
    internal fun addLuckyWheelNotify(day:Int){
        //添加日历日程日期
        val newUnpackingTime = GregorianCalendar().apply {
            // Same offset as addSignInNotify, but the event time is fixed at 15:30:00 local time.
            time =  Date()
            add(Calendar.DATE,day)
            set(Calendar.HOUR_OF_DAY, 15)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
        }.time
        CalendarNotifier.addCalendarEvent(KueRouter.context,"【健康有宝】幸运大转盘，看图猜答案，动手动脑赢金币", "【健康有宝】赚金币活动火热进行中，赶快来参加~~",newUnpackingTime!!.time,10)
    }
    //红包雨日历提醒
    internal fun addCalendarRedRain(date:String,time:String){
        //添加日历日程日期
        val newUnpackingTime = GregorianCalendar().apply {
            this.time = Date()
            // Only the exact literal 明日 (tomorrow) moves the date one day ahead; any other value
            // keeps today.
            if (date == "明日") {
                add(Calendar.DATE,1)
            }else add(Calendar.DATE,0)
            val localTime = Calendar.getInstance()
            // Only the clock fields of the parsed time are copied, so "20:00:00" gives 20:00:00 on
            // the chosen day; a time not matching HH:mm:ss throws ParseException, which is not
            // caught here.
            localTime.time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(time)
            set(Calendar.HOUR_OF_DAY, localTime.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, localTime.get(Calendar.MINUTE))
            set(Calendar.SECOND, localTime.get(Calendar.SECOND))
        }.time
        CalendarNotifier.addCalendarEvent(KueRouter.context,"【健康有宝】超级红包雨，瓜分100万，每天整点不间断！", "超级红包雨，瓜分100万，每天整点不间断！",newUnpackingTime!!.time,10)
    }

    //刷新日历任务
    internal fun calendarRefreshTask() {
        addSignInNotify(1)
        addLuckyWheelNotify(1)
    }

    fun onPauseMusic(webview: ZmX5WebView) {
        // Asks the page's own "stopMusic" handler to stop its audio; onResumeMusic calls
        // "startMusic" the same way.
        webview.callHandler("stopMusic")
    }

    fun onResumeMusic(webview: ZmX5WebView) {
        webview.callHandler("startMusic")
    }

    /**
     * Without an intent from the page it picks any openable image; the result reaches
     * onActivityResult through the fragment, which has to pass it on so uploadMessage gets
     * answered.
     */
    internal fun openImageChooserActivity(fragment: Fragment, chooserIntent: Intent?) {
        val finalIntent = chooserIntent ?: Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        fragment.startActivityForResult(
                Intent.createChooser(finalIntent, "Image Chooser"),
                FILE_CHOOSER_RESULT_CODE
        )
    }

}
