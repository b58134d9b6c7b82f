package com.zm.module.task.component.x5;

/** The JS bridge of WVJBWebView (wendux WebViewJavascriptBridge) on Tencent X5's WebView: the page and the app exchange {handlerName, data, callbackId} messages. */

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import com.tencent.smtt.export.external.interfaces.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZmX5WebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    /** The name of the Java object the page's bridge script posts its messages to. */
    public static final String INTERFACE = "WVJBInterface";

    /** The page side: window.WebViewJavascriptBridge with registerHandler/callHandler, posting JSON to WVJBInterface.notice. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},u=0;"
            + "function send(m){window." + INTERFACE + ".notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){h[n]=f;},"
            + "callHandler:function(n,d,cb){if(typeof d=='function'){cb=d;d=null;}var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(++u)+'_'+new Date().getTime();c[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var f=c[m.responseId];if(f){f(m.responseData);delete c[m.responseId];}return;}"
            + "var r;if(m.callbackId){var id=m.callbackId;r=function(d){send({responseId:id,responseData:d});};}"
            + "var f=h[m.handlerName];if(f){f(m.data,r);}}};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;if(q){for(var i=0;i<q.length;i++){q[i](window.WebViewJavascriptBridge);}}"
            + "})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public ZmX5WebView(Context context) {
        super(context);
        init();
    }

    public ZmX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZmX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void notice(final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMessage(message);
                    }
                });
            }
        }, INTERFACE);
        super.setWebViewClient(new BridgeClient(null));
    }

    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        if (handlerName == null || handler == null) return;
        handlers.put(handlerName, handler);
    }

    public void removeHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(final JSONObject message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromJava(" + message.toString() + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** A message from the page: an answer to one of our calls, or a call of a registered handler. */
    @SuppressWarnings("unchecked")
    void handleMessage(String info) {
        JSONObject message;
        try {
            message = new JSONObject(info);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) callback.onResult(message.opt("responseData"));
            return;
        }
        WVJBResponseCallback responseCallback = null;
        final String callbackId = message.optString("callbackId", null);
        if (callbackId != null) {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void onResult(Object data) {
                    JSONObject answer = new JSONObject();
                    try {
                        answer.put("responseId", callbackId);
                        answer.put("responseData", data == null ? JSONObject.NULL : data);
                    } catch (JSONException e) {
                        return;
                    }
                    dispatchMessage(answer);
                }
            };
        } else {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void onResult(Object data) {
                }
            };
        }
        WVJBHandler handler = handlers.get(message.optString("handlerName"));
        if (handler != null) {
            Object data = message.opt("data");
            handler.handler(data == null ? JSONObject.NULL : data, responseCallback);
        }
    }

    private void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> queued = startupMessages;
        startupMessages = null;
        if (queued != null) {
            for (JSONObject message : queued) dispatchMessage(message);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (startupMessages == null) startupMessages = new ArrayList<>();
        super.loadUrl(url);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new BridgeClient(client));
    }

    /** Injects the page side of the bridge when a page has loaded, passing everything else to the app's client. */
    private class BridgeClient extends WebViewClient {
        private final WebViewClient client;

        BridgeClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (startupMessages == null) startupMessages = new ArrayList<>();
            if (client != null) client.onPageStarted(view, url, favicon);
            else super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            injectBridge();
            if (client != null) client.onPageFinished(view, url);
            else super.onPageFinished(view, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client != null && client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client != null ? client.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return client != null ? client.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return client != null ? client.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (client != null) client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (client != null) client.onReceivedError(view, request, error);
            else super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (client != null) client.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (client != null) client.onReceivedSslError(view, handler, error);
            else super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (client != null) client.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (client != null) client.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}
