package com.zm.module.task;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.zm.common.router.KueRouter;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;

/** Talks to a page's bridge as the page's JS does: posts {handlerName, data, callbackId} and reads the answer sent back. */
final class Bridge {
    private static int ids;

    private Bridge() { }

    /** The bridge web view inside a task host fragment (TaskFragment, WebPageFragment, ActiveFragment). */
    static WebView webViewOf(Fragment fragment) {
        ViewGroup container = fragment.requireView().findViewById(R.id.task_web_container);
        View web = container.getChildAt(0);
        // Tencent X5 without its core draws through a system WebView inside
        return web instanceof com.tencent.smtt.sdk.WebView ? (WebView) ((com.tencent.smtt.sdk.WebView) web).getView() : (WebView) web;
    }

    /** Sends a call of the named handler; returns the callback id the answer will carry. */
    static String call(WebView webView, String handler, Object data) throws Exception {
        String id = "cb_" + (++ids);
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        if (data != null) message.put("data", data);
        message.put("callbackId", id);
        Object bridge = shadowOf(webView).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, message.toString());
        idle();
        return id;
    }

    /** The page has loaded: the bridge script is in and the app's queued calls go to the page. */
    static void pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        idle();
    }

    /** The last script the app ran in the page. */
    static String scripts(WebView webView) {
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** The answer to callback [id] that the app sent to the page, or null if none yet. */
    static Object answer(WebView webView, String id) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        if (js == null || !js.startsWith(prefix)) return null;
        JSONObject message = new JSONObject(js.substring(prefix.length(), js.lastIndexOf(')')));
        return id.equals(message.optString("responseId")) ? message.opt("responseData") : null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until [done] holds (background requests post back to it), at most ~10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Opens a task route the way the app does (KueRouter.push) and returns the fragment on top. */
    static Fragment push(String path, Map<String, Object> params) throws InterruptedException {
        Thread.sleep(600); // KueRouter ignores pushes within 500 ms of the last one
        KueRouter.INSTANCE.push(path, params, com.zm.common.router.Animations.NONE, true, true);
        idle();
        return KueRouter.INSTANCE.getCurrentFragment();
    }
}
