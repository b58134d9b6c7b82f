/*
 * Keeps a small process-wide pool of pre-created WVJBWebView instances so a screen can take one
 * that is already loading. preload registers an idle handler on the calling thread's message
 * queue; on each idle pass it creates and loads a web view while fewer than two are cached. Each
 * view wraps the application context in a MutableContextWrapper, so getWebView can rebind it to
 * the caller's context before handing it out. Main-frame load errors mark a view through its tag,
 * and getWebView turns that mark into the reload flag that isReload reports.
 */
package com.zm.common.util;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zm.common.BaseApplication;

import java.util.Stack;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class PreloadWebView {
    // Cache Web View Config
    private static final int CACHED_WEBVIEW_MAX_NUM = 2;



    /**
     * Last-in first-out: getWebView hands out the most recently created view.
     */
    private Stack<WVJBWebView> mCachedWebViewStack;

    /**
     * Describes only the view most recently returned by getWebView; each call overwrites it.
     */
    private boolean reload = false;

    /**
     * Initialization-on-demand holder: the instance is created on the first getInstance call, and
     * class loading makes that creation thread-safe.
     */
    private static class Holder {
        private static final PreloadWebView INSTANCE = new PreloadWebView();
    }

    private PreloadWebView() {
        mCachedWebViewStack = new Stack<WVJBWebView>();
    }

    public static PreloadWebView getInstance() {
        return Holder.INSTANCE;
    }

    // 预加载
    public void preload(String url) {
        LogUtils.INSTANCE.tag("PreloadWebView").d("webview preload");

        // Returning true keeps the handler registered, so after getWebView takes a view, a later
        // idle pass refills the pool with the same url. Each preload call adds another such
        // handler.
        Looper.myQueue().addIdleHandler(() -> {
            cacheWebView(url);
            return true;
        });
    }


    private boolean cacheWebView(String url) {
        // Below two cached views one more is created. At the cap nothing happens, e.g. with two
        // cached the idle pass does nothing.
        if (mCachedWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM) {
            WVJBWebView webView = createWebView(url);
            mCachedWebViewStack.push(webView);
        }
        return true;
    }


    private WVJBWebView createWebView(String url) {
        long time = System.currentTimeMillis();
        // Built on the application context so a cached view holds no screen's context; getWebView
        // swaps the base context in later.
        WVJBWebView  webview = new WVJBWebView(new MutableContextWrapper(BaseApplication.Companion.getApp()));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setAppCacheEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                LogUtils.INSTANCE.tag("preloadwebview").i("shouldInterceptRequest url = " + request.getUrl());
                return super.shouldInterceptRequest(view, request);
            }

            @RequiresApi(21)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(request.isForMainFrame()) {
                    // The tag records that the main page failed; errors on sub-resources leave it
                    // unset.
                    view.setTag(true);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Below M WebView delivers only this older callback, so it marks the failure
                // there; from M on, the request-based overload, which can tell main-frame errors
                // apart, does the marking.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                view.setTag(true);
            }

        });

        // An empty url yields a blank view, which is what getWebView asks for when the pool is
        // empty.
        if(!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
        long cost = System.currentTimeMillis() - time;
        LogUtils.INSTANCE.tag("PreloadWebView").d("createWebView = " + cost);

        return webview;
    }

    public WVJBWebView getWebView(Context context) {
        WVJBWebView webView;
        // No cached view: a fresh blank one is built on the spot, and with nothing loaded there is
        // no failure to report.
        if (mCachedWebViewStack == null || mCachedWebViewStack.isEmpty()) {
            webView = createWebView("");
            MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
            contextWrapper.setBaseContext(context);
            reload = false;
            return webView;
        }
        webView = mCachedWebViewStack.pop();
        // Boolean.TRUE.equals treats a missing tag as false, so only a view marked by a main-frame
        // error asks for a reload.
        reload = Boolean.TRUE.equals(webView.getTag());
        MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
        contextWrapper.setBaseContext(context);
        return webView;
    }

    public boolean isReload() {
        return reload;
    }
}
