/*
 * Helpers shared by both WebView clients. They add goindex=true to a URL, post its query
 * parameters to a report endpoint, and check for and launch an activity that can view a non-web
 * URL.
 */
package utils.webview

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.http

// Appends goindex=true to the url's query (before any #fragment) unless it already contains it
fun appendGoindexParam(url: String):String {
    if (url.indexOf("goindex=true") > 0)
        return url
    val hash = url.indexOf("#")
    val base = if (hash < 0) url else url.substring(0, hash)
    return base + (if (base.indexOf("?") > 0) "&goindex=true" else "?goindex=true") + url.substring(base.length)
}

fun reportJoinGame(loadUrl:String){
    val uri = Uri.parse(loadUrl)
    if (uri != null && uri.isHierarchical() ){
        val report = uri.getQueryParameter("report");
        // Only a report value that is neither empty nor "0", such as report=1, sends the post.
        if (report != null && report.isNotEmpty() && "0" != report) {
            val params= mutableMapOf<String, String>();
            uri.queryParameterNames?.forEach { key ->
               key?.let {
                   // getQueryParameter gives the first value, so a repeated key sends only one.
                   val value = uri.getQueryParameter(key)
                   value?.let {
                    params[key] = value
                   }
               }
            }
            Kue.kue.http.post {
                this.url = "/report/joinGame"
                this.data = params
            }
        }
    }
}

fun isExternalAppAvailable(url: String): Boolean {
    val uri = Uri.parse(url)
    val host = uri.host
    val scheme = uri.scheme
    // Opaque URIs such as mailto:x@y have no host, so the function returns false without a lookup.
    return if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) false else KueRouter.context?.packageManager?.queryIntentActivities(
        Intent(Intent.ACTION_VIEW, uri),
        PackageManager.MATCH_DEFAULT_ONLY
    )?.size!! > 0
}

fun openExternalApp(url: String) {
    try {
        if (url.startsWith("http") && url.startsWith("https") && url.startsWith("ftp") && url.startsWith("rtsp")) {

        }
        else {
            val uri = Uri.parse(url)
            val host = uri.host
            val scheme = uri.scheme
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(scheme)) {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // This flag is needed when an activity is started from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                KueRouter.context?.startActivity(intent)
            }
        }

    } catch (e: Exception) {

    }
}
