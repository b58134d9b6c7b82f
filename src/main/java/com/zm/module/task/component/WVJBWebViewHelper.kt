/*
 * Connects an H5 page running in a WVJBWebView to native app features. registerHandler tunes the
 * WebView, installs a HandlerWebViewClient, binds many named JS handlers and observes
 * GameViewModel LiveData for one fragment. The show methods fill in and display dialog instances
 * that this singleton reuses. All state lives in the object: the dialogs, the pending file-chooser
 * callback, the webHandler flag and two lateinit JSON objects. loadUrl sets webHandler before
 * registerHandler copies it, and the JSON objects must be assigned before the game or jump dialogs
 * are shown.
 */
package com.zm.module.task.component

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.tbruyelle.rxpermissions2.RxPermissions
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
import configs.sp
import helpers.CalendarNotifier
import helpers.EventTracker
import datareport.DataReporter
import io.reactivex.rxkotlin.subscribeBy
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import livedata.ShoesRewardLiveData
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import utils.PermissionUtils
import utils.webview.HandlerWebViewClient
import utils.webview.appendGoindexParam
import utils.webview.reportJoinGame
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * As a singleton, every dialog field here is one instance shared by all fragments and WebViews
 * that use the helper. Each show method therefore dismisses its dialog if it is already added,
 * then configures it again before showing it.
 */
object WVJBWebViewHelper {

    private var TAG = "WVJBWebViewHelper"

    internal var gameAdDialog = GameAdDialog.newInstance()
    internal var jumpDialog = JumpDialog.newInstance()
    private var newComerDialog = NewcomerDialog.newInstance()
    /**
     * Holds the file-chooser callback between onShowFileChooser and onActivityResult.
     * onActivityResult answers it once and then clears it, so a later result with the same request
     * code cannot reach it again.
     */
    internal var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * The same request code is passed to startActivityForResult in openImageChooserActivity and
     * matched in onActivityResult. Changing it in one place alone breaks delivery of picked files.
     */
    private var FILE_CHOOSER_RESULT_CODE = 10000
    var lotteryFailAdDialog = LotteryFailAdDialog.newInstance()

    /**
     * loadUrl sets this flag from the jumpyket6=2 query parameter. registerHandler copies its
     * current value into HandlerWebViewClient, so a later change does not reach a client that was
     * already built.
     */
    private var webHandler = false

    /**
     * The exchange and check-in dialogs share this listener, so closing either one refreshes
     * ShoesRewardLiveData.
     */
    private var dismissListener: ExchangeDialog.DismissListener =
        object : ExchangeDialog.DismissListener {
            override fun onDismiss() {
                ShoesRewardLiveData.refresh()
            }
        }

    var exchangeDialog = ExchangeDialog.newInstance()
    internal var doubleDialog = CheckInDialog.newInstance()

    internal var normalAdDialog = NormalAdDialog.newInstance()

    /**
     * showGameAdDialog reads "energy" and "isSuccess" from this object with getString and
     * getBoolean. The field must be assigned first, or the lateinit access throws, and a missing
     * key throws JSONException.
     */
    internal lateinit var gameJsonObject: JSONObject

    /**
     * showJumpAdDialog checks each key with has() and falls back to 0 or "", but the object itself
     * must still be assigned before that call.
     */
    internal lateinit var jumpJsonObject: JSONObject

    /**
     * 告诉日历有更新
     */
    private fun refreshCalendarData(fragment: Fragment) {
        // Asks only for the calendar permissions that are not granted yet. Tomorrow's reminders
        // are written only when every check in onGranted passes.
        val rxPermissions = RxPermissions(fragment)
        val permissions = arrayOf(WRITE_CALENDAR, READ_CALENDAR)

        // Checks the grant state again through RxPermissions and PermissionUtils. It also requires
        // that neither permission is revoked or still needs a rationale, so a partial or unstable
        // grant schedules nothing.
        fun onGranted() {
            Timber
                .tag("Calendar").d("requestPermission onSuccess")
            if (rxPermissions.isGranted(WRITE_CALENDAR) && rxPermissions.isGranted(READ_CALENDAR)
                && PermissionUtils.hasPermissions(
                    BaseActivity.activity,
                    PermissionUtils.readCalendarPermissions()
                )
                && PermissionUtils.hasPermissions(
                    BaseActivity.activity,
                    PermissionUtils.writeCalendarPermissions()
                )
                && !rxPermissions.isRevoked(READ_CALENDAR)
                && !rxPermissions.isRevoked(WRITE_CALENDAR)
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    BaseActivity.activity,
                    READ_CALENDAR
                )
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    BaseActivity.activity,
                    WRITE_CALENDAR
                )
            ) {
                // The events are written on the IO dispatcher in GlobalScope, so the write is not
                // tied to the fragment's lifecycle and is not cancelled when the fragment is
                // destroyed.
                GlobalScope.launch(Dispatchers.IO) {
                    // An amount of 1 schedules the sign-in reminder for tomorrow at 08:30:00 and
                    // the lucky-wheel reminder for tomorrow at 15:30:00.
                    addSignInNotify(1)
                    addLuckyWheelNotify(1)
                }
            }
        }

        // 只申请尚未授予的权限
        val needPermissions = permissions.filter { !rxPermissions.isGranted(it) }
        // When both permissions are already granted, no request dialog appears and onGranted runs
        // straight away.
        if (needPermissions.isEmpty()) {
            Timber
                .tag("Permissions").d("requestPermission onSuccess")
            onGranted()
        } else {
            // requestEach emits one result per requested permission. buffer groups up to two
            // results into a list, so onNext judges them together: all granted schedules events,
            // any rationale logs a failure, and anything else logs a permanent denial. Only the
            // first branch has an effect.
            rxPermissions
                .requestEach(*needPermissions.toTypedArray())
                .buffer(permissions.size)
                .subscribeBy(
                    onError = { throwable ->
                        Timber.e(throwable, "requestPermission onError")
                    },
                    onNext = { results ->
                        if (results.all { it.granted }) {
                            Timber
                                .tag("Permissions").d("requestPermission onSuccess")
                            onGranted()
                        } else if (results.any { it.shouldShowRequestPermissionRationale }) {
                            Timber
                                .tag("Permissions").d("requestPermission onFailure")
                        } else {
                            Timber
                                .tag("Permissions").d("requestPermission onNever")
                        }
                    }
                )
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun updateCalendar(fragment: Fragment) {
        // Acts only while the fragment is attached, visible, resumed and not being removed, and
        // only when KueRouter.context exists. Otherwise the call does nothing.
        if (KueRouter.context != null && fragment.isAdded && !fragment.isHidden && fragment.isVisible && !fragment.isDetached && !fragment.isRemoving && fragment.isResumed) {
            val permission = RxPermissions(fragment)
            // Calendar permissions are never requested from this path. If either permission is
            // missing, nothing happens.
            if (permission.isGranted(WRITE_CALENDAR) && permission.isGranted(READ_CALENDAR)) {
                // Stops early if PermissionUtils disagrees with RxPermissions, if either
                // permission is revoked, or if a rationale would be shown. This matches the checks
                // in onGranted.
                if (!PermissionUtils.hasPermissions(
                        BaseActivity.activity,
                        PermissionUtils.readCalendarPermissions()
                    )
                    || !PermissionUtils.hasPermissions(
                        BaseActivity.activity,
                        PermissionUtils.writeCalendarPermissions()
                    )
                    || (permission.isRevoked(READ_CALENDAR)) || permission.isRevoked(WRITE_CALENDAR)
                    || (ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.activity,
                        READ_CALENDAR
                    ))
                    || (ActivityCompat.shouldShowRequestPermissionRationale(
                        BaseActivity.activity,
                        WRITE_CALENDAR
                    ))
                ) {
                    return
                }
                // ONCEADAY stores the last day the calendar was refreshed, in yyyy-MM-dd form. If
                // it equals today's formatted date the method does nothing, so calendar work runs
                // at most once per calendar day.
                val onceADay = Kue.kue.sp.getString("ONCEADAY", "")
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                // A missing or blank value means no refresh has run yet. The day is saved before
                // refreshCalendarData runs, so if scheduling fails it is not retried until the
                // date changes.
                if (onceADay.isNullOrBlank()) {
                    val today = sdf.format(Date())
                    val editor = Kue.kue.sp.edit()
                    editor?.putString("ONCEADAY", today)
                    editor?.apply()
                    refreshCalendarData(fragment)
                } else if (!onceADay.equals(
                        sdf.format(
                            Date()
                        )
                    )
                ) {
                    val editor = Kue.kue.sp.edit()
                    val today = sdf.format(Date())
                    editor?.putString("ONCEADAY", today)
                    editor?.apply()
                    refreshCalendarData(fragment)
                }
            }
        }
    }

    /**
     * @param h5Url 为空时取 bundle 中的 "url"
     * @param reload 为 true 时加载该地址
     */
    fun loadUrl(
        webView: WVJBWebView,
        h5Url: String,
        bundle: Bundle?,
        reload: Boolean = true
    ) {
        // An empty h5Url falls back to the bundle's "url" entry. If that is also null or empty,
        // the method returns without loading or reporting anything.
        var safeH5Url: String? = h5Url
        if (TextUtils.isEmpty(h5Url)) {
            safeH5Url = bundle?.getString("url")
        }
        safeH5Url?.let {
            if (TextUtils.isEmpty(it)) {
                return
            }
            var url: String = it
            // 带 jumpyket6=2 时标记为 webHandler，并去掉这个参数
            if (url.contains("jumpyket6=2")) {
                webHandler = true
                // Removes the parameter wherever it sits. For example, "page?jumpyket6=2&a=1"
                // becomes "page?a=1" because the lookbehind keeps the "?", "page?a=1&jumpyket6=2"
                // becomes "page?a=1", and "page?jumpyket6=2" becomes "page".
                url = url.replace(Regex("(?<=\\?)jumpyket6=2&|&jumpyket6=2|\\?jumpyket6=2(?!&)"), "")
            } else {
                webHandler = false
            }
            // With reload false, the method still updates webHandler and reports the game join but
            // does not navigate. Only the loaded address gets appendGoindexParam; reportJoinGame
            // receives the URL without it.
            if (reload) {
                webView.loadUrl(appendGoindexParam(url))
            }
            reportJoinGame(url)

        }
    }

    /**
     * Returns false for any other request code so the caller can handle it. It returns true for
     * the chooser code even when no callback is pending.
     */
    fun onActivityResult(
        requestCode: Int?,
        resultCode: Int?,
        intent: Intent?
    ): Boolean {
        if (requestCode != FILE_CHOOSER_RESULT_CODE) return false
        uploadMessage?.let {
            // On RESULT_OK the picked URIs are parsed, and a null parse becomes an empty array.
            // Any other result passes null, which WebView treats as a cancelled choice.
            if (resultCode != null && resultCode == Activity.RESULT_OK) {
                val results =
                    WebChromeClient.FileChooserParams.parseResult(resultCode,
                        intent)
                it.onReceiveValue(results ?: emptyArray())
            } else {
                it.onReceiveValue(null)
            }
            uploadMessage = null
        }
        return true
    }

    fun registerWebChromeClient(
        fragment: Fragment,
        webview: WVJBWebView,
        webChromeClient: WebChromeClient
    ) {
        // Replaces the WebView's chrome client with a wrapper. Progress, title and
        // hide-custom-view events go to the given client, file choosing is handled here, and every
        // other callback uses WebChromeClient's default behaviour instead of the given client.
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                webChromeClient.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                webChromeClient.onReceivedTitle(view, title)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // With no callback there is nothing to answer. Returning false leaves the request
                // to WebView's default handling.
                if (filePathCallback == null) {
                    return false
                }

                // Replaces any callback that was still pending. onActivityResult answers only the
                // latest request.
                uploadMessage = filePathCallback

                // createIntent may return null. openImageChooserActivity then falls back to an
                // image picker.
                openImageChooserActivity(fragment, fileChooserParams?.createIntent())

                // Returning true promises WebView that filePathCallback will be answered later,
                // through onActivityResult.
                return true
            }

            override fun onHideCustomView() {
                webChromeClient.onHideCustomView()
            }
        }
    }


    fun showAd(
        loadUrl: String,
        fragment: Fragment,
        container: ViewGroup
    ) {
        // Only hierarchical URIs are queried, because Uri.getQueryParameter throws
        // UnsupportedOperationException on opaque URIs such as "mailto:x".
        val uri = Uri.parse(loadUrl)
        if (uri != null && uri.isHierarchical) {
            var adName = uri.getQueryParameter("adname").orEmpty()
            LogUtils.tag(TAG).d("adname= \"$adName\", loadUrl = \"$loadUrl\"")

            if (adName.isNotEmpty()) {
            }
        }

        // The observer removes itself on ON_DESTROY, so the fragment's lifecycle does not keep it
        // after destruction.
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun appInBackground() {
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun appDestroy() {
                fragment.lifecycle.removeObserver(this)
            }
        })
    }

    fun registerHandler(
        fragment: Fragment,
        webview: WVJBWebView,
        rootView: ViewGroup,
        webViewClient: WebViewClient? = null
    ) {

        // Wrapped in lazy so the handlers can share one GameViewModel scoped to the fragment. The
        // first .value access below creates it during registration.
        val viewModel = lazy {
            ViewModelProvider(fragment)[GameViewModel::class.java]
        }

        // Lets page audio and video start without a user gesture, and renders the WebView on a
        // hardware layer at high priority.
        webview.settings.setMediaPlaybackRequiresUserGesture(false)
        webview.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // The webHandler value is copied here, so loadUrl must run before this call for the
        // jumpyket6 flag to apply.
        webview.webViewClient = HandlerWebViewClient(
            webViewClient, webHandler,
            ShowAdCallback(fragment, rootView)
        )

        // Each registerHandler call binds the name the page uses to a native handler. Names must
        // match the page exactly, including spellings such as "showGameAdVedio" and "fankuaiWin".
        webview.registerHandler("payByWX", PayByWxHandler)


        webview.registerHandler("soundEffect", SoundEffectHandler)

        webview.registerHandler("goBack", GoBackHandler)
        webview.registerHandler("goWebViewPage", GoWebViewPageHandler)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webview.settings.safeBrowsingEnabled = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WebView.setSafeBrowsingWhitelist(
                listOf("webapp.example"),
                SafeBrowsingWhitelistCallback
            )
        }

        webview.registerHandler("bindWx", BindWxHandler)

        webview.registerHandler("setValue", SetValueHandler)


        webview.registerHandler(
            "signInShowDialog",
            SignInShowDialogHandler(fragment, webview)
        )
        webview.registerHandler(
            "signInShowDialog2",
            SignInShowDialog2Handler(fragment, webview)
        )

        webview.registerHandler("signInVideoAd", SignInVideoAdHandler)
        webview.registerHandler("videoAd", VideoAdHandler)
        webview.registerHandler("valueGet", ValueGetHandler)


        webview.registerHandler("shareTextToWx", ShareTextToWxHandler(viewModel))
        // LiveData observers tied to the fragment receive results only while it is at least
        // STARTED. They are removed automatically when the fragment is destroyed.
        viewModel.value.shareQrcodeResult.observe(fragment, ShareQrcodeObserver(webview))

        webview.registerHandler("newShareTextToWx", NewShareTextToWxHandler)

        webview.registerHandler("taskNotify", TaskNotifyHandler)
        webview.registerHandler("redBoxRainNotify", RedBoxRainNotifyHandler)
        webview.registerHandler("refreshTaskPage", RefreshTaskPageHandler)


        webview.registerHandler("updateBalance", UpdateBalanceHandler)
        webview.registerHandler("showDialog", ShowDialogHandler(fragment, webview))
        webview.registerHandler("showGuessDialog", ShowGuessDialogHandler)

        webview.registerHandler("showTaskTab", ShowTaskTabHandler)

        webview.registerHandler("jumpBrowser", JumpBrowserHandler)

        webview.registerHandler(
            "showAccessibilityDialog",
            ShowAccessibilityDialogHandler(fragment, webview)
        )

        webview.registerHandler("downloadAPK", DownloadApkHandler)

        webview.registerHandler("jumpWebView", JumpWebViewHandler)
        webview.registerHandler("onEvent", OnEventHandler)
        webview.registerHandler("bigDataOnEvent", BigDataOnEventHandler)
        webview.registerHandler("sspEvent", SspEventHandler)

        webview.registerHandler("pushUrl", PushUrlHandler)

        webview.registerHandler("pushUri", PushUriHandler)

        webview.registerHandler("copyText", CopyTextHandler)
        webview.registerHandler("checkLogin", CheckLoginHandler)
        webview.registerHandler("checkLoginForLogin", CheckLoginForLoginHandler)

        webview.registerHandler("refreshAndClear", RefreshAndClearHandler(webview))

        webview.registerHandler("requestPermissions", RequestPermissionsHandler)
        webview.registerHandler("getEquipmentInformation", GetEquipmentInformationHandler)

        webview.registerHandler("showGameAdVedio", ShowGameAdVideoHandler)

        webview.registerHandler("showGameAdDialog",
            ShowGameAdDialogHandler(viewModel, fragment, webview))
        webview.registerHandler("showJumpAdDialog", ShowJumpAdDialogHandler(viewModel))

        // The jump and win coin results are observed with the fragment, view model and WebView, so
        // the observers can act on the page. The double-coin results use stateless singleton
        // observers.
        viewModel.value.jumpCoinResult.observe(fragment, JumpCoinObserver(fragment, viewModel, webview))

        viewModel.value.jumpDoubleCoinResult.observe(fragment, JumpDoubleCoinObserver)

        viewModel.value.winCoinResult.observe(fragment, WinCoinObserver(fragment, viewModel, webview))

        viewModel.value.winDoubleCoinResult.observe(fragment, WinDoubleCoinObserver)

        webview.registerHandler("evokeApplet", EvokeAppletHandler(webview))

        webview.registerHandler("showNewComerDialog", ShowNewComerDialogHandler(fragment))


        webview.registerHandler("showNormalAdDialog",
            ShowNormalAdDialogHandler(fragment, viewModel, webview))

        webview.registerHandler("showNormalAdVideo", ShowNormalAdVideoHandler)


        webview.registerHandler("showLotteryFailDialog", ShowLotteryFailDialogHandler(fragment))


        webview.registerHandler("callPhone", CallPhoneHandler)

        webview.registerHandler("updateCoin", UpdateCoinHandler)

        webview.registerHandler("fankuaiWin", FankuaiWinHandler)

        webview.registerHandler("fankuaiAdView", FankuaiAdViewHandler)


        webview.registerHandler("setWidgetToHome", SetWidgetToHomeHandler(viewModel))

        viewModel.value.setWidgetToHomeResult.observe(fragment, SetWidgetToHomeObserver)

    }

    internal fun showNewComerDialog(fragment: Fragment, json: String) {
        // A DialogFragment that is still added cannot be shown again, because show would throw
        // IllegalStateException. It is therefore dismissed first, with state loss allowed so this
        // works even after onSaveInstanceState.
        if (newComerDialog.isAdded) {
            newComerDialog.dismissAllowingStateLoss()
        }
        newComerDialog.setTaskid("todaytask")
        LogUtils.tag("showNewCommerDialog").i("h5 taskJson=$json")

        // The coin comes from the JSON "coin" field read as a long, otherwise from the saved
        // NEWCOMER_COIN value. If the JSON cannot be parsed, coin stays "" and the dialog is still
        // shown.
        var coin = ""
        try {
            JSONObject(json).let {
                coin = if (it.has("coin")) {
                    it.getLong("coin").toString()
                } else {
                    Kue.kue.sp.getString("NEWCOMER_COIN", "")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        newComerDialog.setCoin(coin)
        // A fragment with no fragmentManager is not attached, so nothing is shown in that case.
        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            newComerDialog.show(it, "shoesGame")
        }
    }

    internal fun showLotteryFailDialog(fragment: Fragment,coin: Int) {
        if (lotteryFailAdDialog.isAdded) {
            lotteryFailAdDialog.dismissAllowingStateLoss()
        }
        // The dialog always gets a non-negative amount; for example, -50 is shown as 50.
        lotteryFailAdDialog.setCoin(abs(coin))

        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            lotteryFailAdDialog.show(it, "shoesGame")
        }
    }

    internal fun showGameAdDialog(
        fragment: Fragment, entity: GameCoinEntity?, viewModel: GameViewModel?,
        webview: WVJBWebView
    ) {
        if (gameAdDialog.isAdded) {
            gameAdDialog.dismissAllowingStateLoss()
        }

        gameAdDialog.setCallback(GameAdDialogCallback)

        // viewModel must not be null here. The non-null assertion throws NullPointerException
        // before the dialog is configured.
        gameAdDialog.setAction(GameAdDialogAction(viewModel!!, webview))

        // A null entity shows 0 coins. Otherwise the coin value returned for the game request is
        // used.
        gameAdDialog.setCoin(if (entity == null) 0 else entity.coin)

        val energy = gameJsonObject.getString("energy")

        gameAdDialog.setEnergy(energy)

        gameAdDialog.setSuccess(gameJsonObject.getBoolean("isSuccess"))

        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            gameAdDialog.show(it, "shoesGame")
        }
    }

    internal fun showJumpAdDialog(
        fragment: Fragment,
        entity: GameCoinEntity?,
        viewModel: GameViewModel?,
        webview: WVJBWebView?
    ) {
        if (jumpDialog.isAdded) {
            jumpDialog.dismissAllowingStateLoss()
        }

        jumpDialog.setCallback(JumpAdDialogCallback)

        // Both viewModel and webview are asserted non-null, so callers must pass real instances
        // even though the parameters are nullable.
        jumpDialog.setAction(JumpAdDialogAction(viewModel!!, webview!!))

        jumpDialog.setCoin(if (null == entity) 0 else entity.coin)
        val type = if (jumpJsonObject.has("type")) {
            jumpJsonObject.getInt("type")
        } else 0

        jumpDialog.setType(type)

        val activityId = if (jumpJsonObject.has("activityId")) {
            jumpJsonObject.getString("activityId")
        } else ""

        jumpDialog.setActivityId(activityId)

        val buttonText = if (jumpJsonObject.has("buttonText")) {
            jumpJsonObject.getString("buttonText")
        } else ""

        jumpDialog.setButtonText(buttonText)

        // The page sends the key as "vedioAdName", and that spelling must be kept for the value to
        // be read.
        val videoAdName = if (jumpJsonObject.has("vedioAdName")) {
            jumpJsonObject.getString("vedioAdName")
        } else ""

        jumpDialog.setVedioAdName(videoAdName)

        val dialogAdName = if (jumpJsonObject.has("dialogAdName")) {
            jumpJsonObject.getString("dialogAdName")
        } else ""

        jumpDialog.setDialogAdName(dialogAdName)

        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            jumpDialog.show(it, "showJump")
        }
    }

    @Throws(JSONException::class)
    internal fun showDialog(
        fragment: Fragment, data: String,
        wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>, webview: WVJBWebView
    ) {

        // Without a router context, the method answers 0 and shows nothing. Later the method
        // answers 1 once show has been called.
        if (KueRouter.context == null) {
            wvjbResponseCallback.onResult(0)
            return
        }

        // Malformed data throws JSONException to the caller before any dialog is touched and
        // before the callback is answered. Missing keys default to 0 or "".
        val json = JSONObject(data)
        var coin = 0
        if (json.has("coin")) {
            coin = json.getInt("coin")
        }

        var buttonText = ""
        if (json.has("buttonText")) {
            buttonText = json.getString("buttonText")
        }

        var type = 0
        if (json.has("type")) {
            type = json.getInt("type")
        }

        if (exchangeDialog.isAdded) {
            exchangeDialog.dismissAllowingStateLoss()
        }

        // The exchange and check-in dialogs are dismissed together, so at most one of them is on
        // screen after this call.
        if (doubleDialog.isAdded) {
            doubleDialog.dismissAllowingStateLoss()
        }

        exchangeDialog.setDismissListener(dismissListener)
        exchangeDialog.setCoin(coin)
        exchangeDialog.setButtonText(buttonText)
        exchangeDialog.setType(type)
        exchangeDialog.setCallback(ExchangeDialogCallback(type))
        exchangeDialog.setAction(ExchangeDialogAction(webview))
        // A non-cancelable dialog cannot be closed with back or by touching outside it. It closes
        // only through its own buttons.
        exchangeDialog.isCancelable = false
        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            exchangeDialog.show(it, "exchange")
        }
        wvjbResponseCallback.onResult(1)

    }

    internal fun signInShowDialog(
        fragment: Fragment, data: String,
        wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>, webview: WVJBWebView
    ) {
        // Unlike showDialog, "coin" and "type" are required here. Any failure, including a missing
        // key, is caught and answered with the string "0" instead of an integer.
        try {
            val json = JSONObject(data)
            val coin = json.getInt("coin")
            val type = json.getInt("type")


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
            val fragmentManager = fragment.fragmentManager
            fragmentManager?.let {
                doubleDialog.show(it, "checkIn")
            }

            // The tracking event and report are sent only after show is requested. A failure
            // before this point skips them.
            EventTracker.track(
                "user_action",
                listOf(
                    "null",
                    "zz_sign_pop_show",
                    "null",
                    "null"
                )
            )

            DataReporter.report(
                "si_s"
            )

            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {

            wvjbResponseCallback.onResult("0")
        }
    }

    internal fun signInShowDialog2(
        fragment: Fragment, data: String,
        wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>, webview: WVJBWebView
    ) {
        try {
            val json = JSONObject(data)
            // This variant sets no callback or action. The shared doubleDialog keeps whatever
            // signInShowDialog last set on it, and its button text is blanked.
            val coin = json.getInt("coin")

            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }

            if (doubleDialog.isAdded) {
                doubleDialog.dismissAllowingStateLoss()
            }

            doubleDialog.setDismissListener(dismissListener)
            doubleDialog.setCoin(coin)
            doubleDialog.setButtonText("")
            doubleDialog.isCancelable = false
            val fragmentManager = fragment.fragmentManager
            fragmentManager?.let {
                doubleDialog.show(it, "checkIn")
            }

            EventTracker.track(
                "user_action",
                listOf(
                    "null",
                    "zz_sign_getdouble_pop_show",
                    "null",
                    "null"
                )
            )

            wvjbResponseCallback.onResult("1")
        } catch (e: Throwable) {

            wvjbResponseCallback.onResult("0")
        }
    }

    @Throws(JSONException::class)
    internal fun showNormalAdDialog(
        fragment: Fragment, data: String,
        viewModel: GameViewModel,
        wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>?,
        webview: WVJBWebView
    ) {

        // The callback is nullable, so a caller may omit it. A null callback simply gets no 0 or 1
        // answer.
        if (KueRouter.context == null) {
            wvjbResponseCallback?.onResult(0)
            return
        }

        // All fields are optional and default to 0 or "". callBack and closeCallBack are names
        // handed to the reward and close actions along with the WebView.
        val json = JSONObject(data)
        var coin = 0
        if (json.has("coin")) {
            coin = json.getInt("coin")
        }

        var type = 0
        if (json.has("type")) {
            type = json.getInt("type")
        }

        var buttonText = ""
        if (json.has("buttonText")) {
            buttonText = json.getString("buttonText")
        }

        var dialogAdName = ""
        if (json.has("dialogAdName")) {
            dialogAdName = json.getString("dialogAdName")
        }

        var videoAdName = ""
        if (json.has("vedioAdName")) {
            videoAdName = json.getString("vedioAdName")
        }

        var activityId = ""
        if (json.has("activityId")) {
            activityId = json.getString("activityId")
        }

        var callBack = ""
        if (json.has("callBack")) {
            callBack = json.getString("callBack")
        }

        var closeCallBack = ""
        if (json.has("closeCallBack")) {
            closeCallBack = json.getString("closeCallBack")
        }

        var starNum = 0
        if (json.has("starNum")) {
            starNum = json.getInt("starNum")
        }

        if (normalAdDialog.isAdded) {
            normalAdDialog.dismissAllowingStateLoss()
        }
        normalAdDialog.setCoin(coin)
        normalAdDialog.setType(type)
        normalAdDialog.setActivityId(activityId)
        normalAdDialog.setButtonText(buttonText)
        normalAdDialog.setVideoAdName(videoAdName)
        normalAdDialog.setDialogAdName(dialogAdName)
        normalAdDialog.setStarNum(starNum)
        normalAdDialog.setDismissCallback(NormalAdDialogCallback)
        normalAdDialog.setRewardCallback(NormalAdDialogAction(webview, callBack))

        // Only activityId "fangkuai_clear" sends the extra GoldShowDlg event, with the coin amount
        // as its last field.
        if (activityId == "fangkuai_clear") {
            EventTracker.track("user_action", listOf("clear", "GoldShowDlg", "null", "null", coin.toString()))
        }

        normalAdDialog.setCloseCallback(NormalAdDialogCloseAction(webview, closeCallBack, type, activityId))

        // Types 3 to 6 send a show event named from the activity and type; for example, activityId
        // "abc" with type 4 sends "abc_show_4". Any other type sends no show event.
        when (type) {
            3 -> {
                EventTracker.track(
                    "user_action",
                    listOf(
                        "null",
                        "${activityId}_show_3",
                        "null",
                        "null"
                    )
                )
            }

            4 -> {
                EventTracker.track(
                    "user_action",
                    listOf(
                        "null",
                        "${activityId}_show_4",
                        "null",
                        "null"
                    )
                )
            }

            5 -> {
                EventTracker.track(
                    "user_action",
                    listOf(
                        "null",
                        "${activityId}_show_5",
                        "null",
                        "null"
                    )
                )
            }

            6 -> {
                EventTracker.track(
                    "user_action",
                    listOf(
                        "null",
                        "${activityId}_show_6",
                        "null",
                        "null"
                    )
                )
            }
        }

        // The confirm action receives the type, activity id, callback name and view model, so
        // pressing confirm can start the video flow and report back to the page.
        normalAdDialog.setConfirmCallback(
            NormalAdDialogVideoAction(
                type,
                activityId,
                webview,
                callBack,
                viewModel
            )
        )
        normalAdDialog.isCancelable = false
        val fragmentManager = fragment.fragmentManager
        fragmentManager?.let {
            normalAdDialog.show(it, "normalad")
        }
        wvjbResponseCallback?.onResult(1)

    }


    /**
     * Clears the back history before reloading, so the reloaded page has no earlier entries to go
     * back to. A null WebView does nothing.
     */
    fun refreshWebView(webview: WVJBWebView?) {
        webview?.clearHistory()
        webview?.reload()
    }

    /**
     * Moves the date forward by amount days and sets 08:30:00. Milliseconds are not reset, so they
     * keep the current clock's value.
     */
    internal fun addSignInNotify(amount: Int) {
        val calendar = GregorianCalendar()
        calendar.time = Date()
        calendar.add(Calendar.DATE, amount)
        calendar[Calendar.HOUR_OF_DAY] = 8
        calendar[Calendar.MINUTE] = 30
        calendar[Calendar.SECOND] = 0
        val reminderTime: Date = calendar.time

        CalendarNotifier.addCalendarEvent(
            KueRouter.context,
            "【健康有宝】手指点一点，奖励轻松得，勤签到快提现",
            "【健康有宝】签到啦，大把金币等你来拿，还能翻倍哦",
            reminderTime.time, 10
        )
    }

    /**
     * Works like addSignInNotify but fixes the time at 15:30:00.
     */
    internal fun addLuckyWheelNotify(amount: Int) {
        val calendar = GregorianCalendar()
        calendar.time = Date()
        calendar.add(Calendar.DATE, amount)
        calendar[Calendar.HOUR_OF_DAY] = 15
        calendar[Calendar.MINUTE] = 30
        calendar[Calendar.SECOND] = 0
        val reminderTime: Date = calendar.time

        CalendarNotifier.addCalendarEvent(
            KueRouter.context,
            "【健康有宝】幸运大转盘，看图猜答案，动手动脑赢金币",
            "【健康有宝】赚金币活动火热进行中，赶快来参加~~",
            reminderTime.time, 10
        )
    }

    @Throws(ParseException::class)
    internal fun addCalendarRedRain(day: String, time: String) {
        val calendar = GregorianCalendar()
        calendar.time = Date()

        // "今日" (today) adds 0 days and "明日" (tomorrow) adds 1. Any other text is treated as today.
        when (day) {
            "今日" -> calendar.add(Calendar.DATE, 0)
            "明日" -> calendar.add(Calendar.DATE, 1)
            else -> calendar.add(Calendar.DATE, 0)
        }

        // time must follow HH:mm:ss, or parse throws ParseException to the caller. For example,
        // day "明日" with time "20:00:00" yields tomorrow at 20:00:00, while "20:00" fails.
        val format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val timeOfDay = Calendar.getInstance()
        timeOfDay.time = format.parse(time)

        calendar[Calendar.HOUR_OF_DAY] = timeOfDay[Calendar.HOUR_OF_DAY]
        calendar[Calendar.MINUTE] = timeOfDay[Calendar.MINUTE]
        calendar[Calendar.SECOND] = timeOfDay[Calendar.SECOND]
        val reminderTime: Date = calendar.time

        CalendarNotifier.addCalendarEvent(
            KueRouter.context,
            "【健康有宝】超级红包雨，瓜分100万，每天整点不间断！", "超级红包雨，瓜分100万，每天整点不间断！",
            reminderTime.time, 10
        )
    }

    /** 签到提醒：已有日历权限时写入日程 */
    internal suspend fun addCalendarReminder(callback: WVJBWebView.WVJBResponseCallback<Any>) = coroutineScope {
        SignInReminderTask(
            RxPermissions(KueRouter.context!!), callback
        ).invoke(this)
    }

    /** 签到提醒：申请到日历权限后写入日程 */
    internal suspend fun addCalendarReminderAfterRequest(rxPermissions: RxPermissions, callback: WVJBWebView.WVJBResponseCallback<Any>) = coroutineScope {
        // Same as addCalendarReminder, but uses the RxPermissions instance that made the
        // permission request.
        SignInReminderTask(rxPermissions, callback).invoke(this)
    }

    /**
     * Asks the page to stop its music through the "stopMusic" handler the page registers.
     */
    fun onPauseMusic(webview: WVJBWebView) {
        webview.callHandler("stopMusic")
    }

    /**
     * Asks the page to resume its music through the "startMusic" handler the page registers.
     */
    fun onResumeMusic(webview: WVJBWebView) {
        webview.callHandler("startMusic")
    }


    /**
     * The fragment's result must be passed to onActivityResult in this object, or uploadMessage is
     * never answered.
     */
    internal fun openImageChooserActivity(fragment: Fragment, fileChooserIntent: Intent?) {

        var intent: Intent? = fileChooserIntent
        // When no intent is supplied, falls back to picking any openable image through
        // ACTION_GET_CONTENT.
        if (intent == null) {
            // Chooser of filesystem options.
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
        }

        // 结果通过 onActivityResult 返回
        fragment.startActivityForResult(
            Intent.createChooser(
                intent,
                "Image Chooser"
            ), FILE_CHOOSER_RESULT_CODE
        )

    }
}
