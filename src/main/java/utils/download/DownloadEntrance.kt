/*
 * Routes a clicked link either to a direct APK download or to a browser or in-app page, depending
 * on the URL's shape and its type parameter. For a direct download, it does the following in
 * order: it tracks the click, stores attribution in shared preferences under keys prefixed with
 * the package name, and then either opens the app or starts a download whose listener tracks each
 * stage. The downloading flag belongs to this instance and blocks a second direct download while
 * one is under way. It is set in onStart and cleared on finish, install, failure or
 * resetDownloading.
 */
package utils.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils
import configs.getSp
import helpers.EventTracker
import utils.RingUtils

class DownloadEntrance {
    /**
     * Only this instance reads or writes this flag, so separate DownloadEntrance objects do not
     * block each other. onRetryFail leaves it untouched, so it stays set while retries run.
     */
    private var downloading = false
    fun handleUrl(context: Context, fromType: Int, url: String, downloadFrom: String, sspName:String, strategyId:Int) {
        val uri = Uri.parse(url)
        // getQueryParameter throws on opaque URIs, so only hierarchical ones are inspected here;
        // opaque ones such as mailto: fall through to the final else branch.
        if (uri != null && uri.isHierarchical) {
            val type = uri.getQueryParameter("type")
            // Only the exact value "1" starts the download flow. A missing or different type opens
            // the link as a page instead.
            if (type == "1") {
                //直接下载
                if(downloading){
                    // The second click gets the same toast as onStart and returns, so no second
                    // downloader is built while the flag is set.
                    Toast.makeText(context, "已开始下载", Toast.LENGTH_LONG).show()
                    return
                }
                // If "from" is missing, attribution falls back to "lele", and the wake-up link
                // falls back to an empty string.
                var from: String = uri.getQueryParameter("from") ?: "lele"
                //getQueryParameter 返回的唤起链接已解码
                val wakeup = uri.getQueryParameter("a") ?: ""
                var packageName = uri.getQueryParameter("package")
                if (packageName == null) {
                    packageName = DownloadAPKReceiver.HOST_PACKAGE_NAME
                }
                var campaignId = uri.getQueryParameter("campaignId")
                if (campaignId == null) {
                    campaignId = ""
                }
                // Only fromType 1 and 5 emit tracking events. Type 5 re-reads "from" with its own
                // default, so a URL with no "from" reports "dongdong" there but "lele" under type
                // 1.
                when (fromType) {
                    5 -> {
                        from = uri.getQueryParameter("from") ?: "dongdong"
                        EventTracker.track(
                            "user_action",
                            listOf("download_app", "click", "null", "null", campaignId, from)
                        )
                    }
                    1 -> EventTracker.track(
                        "user_action",
                        listOf("download_app", "click", "null", "null", campaignId, from)
                    )
                    else -> {}
                }
                // Two callbacks go to checkInstalled. The first stores ACTIVITY_APK_* attribution
                // and opens the app. The second builds and starts a download.
                DownloadAPKReceiver.checkInstalled(context, wakeup, packageName, {
                    // Each key is prefixed with the package name, for example
                    // "com.a|ACTIVITY_APK_FROM", so entries for different packages do not
                    // overwrite each other.
                    val sp =  getSp(Kue.kue)
                    val editor =sp.edit()
                    // Types 1 and 5 record the URL-derived from, while every other type records
                    // the caller's downloadFrom.
                    if (fromType == 1 || fromType == 5) {
                        editor.putString(
                            "$packageName|ACTIVITY_APK_FROM",
                            from
                        )
                    } else {
                        editor.putString(
                            "$packageName|ACTIVITY_APK_FROM",
                            downloadFrom
                        )
                    }
                    editor.putString(
                        "$packageName|ACTIVITY_APK_FROM_SSPNAME",
                        sspName
                    )
                    editor.putInt(
                        "$packageName|ACTIVITY_APK_FROM_STRATEGYID",
                        strategyId
                    )
                    editor.putString(
                        "$packageName|ACTIVITY_APK_PACKAGE",
                        packageName
                    )
                    editor.putString(
                        "$packageName|ACTIVITY_APK_WAKE",
                        wakeup
                    )
                    editor.putString(
                        "$packageName|ACTIVITY_APK_CAMPAIGN_ID",
                        campaignId
                    )
                    // apply writes to disk in the background, but the in-memory values are visible
                    // to readers of the same preferences at once, before openOrLaunchApp runs.
                    editor.apply()
                    DownloadAPKReceiver.openOrLaunchApp(
                        wakeup,
                        context,
                        packageName,
                        false
                    )
                }) {
                    // The downloader gets the full original URL, query parameters included, not a
                    // stripped-down address.
                    val apkUtils =
                        DownloadApkUtils.Builder().withContext(context).withUrl(url).build()
                    apkUtils.setListener(object : ApkDownloadListener() {
                        override fun onStart() {
                            // The flag is only raised when the download reports its start, so a
                            // second click that lands between start() and onStart is not blocked.
                            downloading = true
                            Toast.makeText(context, "已开始下载", Toast.LENGTH_LONG).show()
                            if (fromType == 1 || fromType == 5) {
                                EventTracker.track(
                                    "user_action",
                                    listOf(
                                        "download_app",
                                        "start_download",
                                        "null",
                                        "null",
                                        campaignId,
                                        from
                                    )
                                )
                            }
                        }

                        override fun onDownloadFinish() {
                            if (fromType == 1 || fromType == 5) {
                                EventTracker.track(
                                    "user_action",
                                    listOf(
                                        "download_app",
                                        "finish_download",
                                        "null",
                                        "null",
                                        campaignId,
                                        from
                                    )
                                )
                            }
                            // The flag is cleared after the finish event is tracked, so a new
                            // download can begin even before installation.
                            downloading = false
                        }

                        override fun onInstall() {
                            downloading = false
                            // The log labels fromType as simpleName.
                            LogUtils.tag("DownloadEntrance").d("simpleName=" + fromType + " , downloadFrom=" + downloadFrom + " , packageName=" + packageName + " , campaignId=" + campaignId + " , url=" + url)
                            val sp =  getSp(Kue.kue)
                            val editor = sp.edit()
                            // This stores the same fields as the ACTIVITY_APK_* branch but under
                            // DOWNLOAD_APK_* keys, so the two paths keep separate attribution for
                            // the same package.
                            if (fromType == 1 || fromType == 5) {
                                editor.putString(
                                    "$packageName|DOWNLOAD_APK_FROM",
                                    from
                                )
                            } else {
                                editor.putString(
                                    "$packageName|DOWNLOAD_APK_FROM",
                                    downloadFrom
                                )
                            }
                            editor.putString(
                                "$packageName|DOWNLOAD_APK_SSPNAME",
                                sspName
                            )
                            editor.putInt(
                                "$packageName|DOWNLOAD_APK_STRATEGYID",
                                strategyId
                            )
                            editor.putString(
                                "$packageName|DOWNLOAD_APK_PACKAGE",
                                packageName
                            )
                            editor.putString(
                                "$packageName|DOWNLOAD_APK_WAKE",
                                wakeup
                            )
                            editor.putString(
                                "$packageName|DOWNLOAD_APK_CAMPAIGN_ID",
                                campaignId
                            )
                            editor.apply()
                            if (fromType == 1 || fromType == 5) {
                                EventTracker.track(
                                    "user_action",
                                    listOf(
                                        "download_app",
                                        "start_install",
                                        "null",
                                        "null",
                                        campaignId,
                                        from
                                    )
                                )
                            }
                        }

                        override fun onDownloadFail(errorCode: Int, errorMessage: String) {
                            // A final failure clears the flag so the user can tap again.
                            // Intermediate retry failures below do not.
                            downloading = false
                            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show()
                            if (fromType == 1 || fromType == 5) {
                                EventTracker.track(
                                    "user_action",
                                    listOf(
                                        "download_app",
                                        "downloadfail",
                                        "null",
                                        "null",
                                        campaignId,
                                        from
                                    )
                                )
                            }
                        }

                        override fun onRetryFail(
                            errorCode: Int,
                            retryCount: Int,
                            errorMessage: String
                        ) {
                            if (fromType == 1 || fromType == 5) {
                                // The retry count becomes part of the event name, so retryCount 2
                                // is reported as "downloadfail_2".
                                EventTracker.track(
                                    "user_action",
                                    listOf(
                                        "download_app",
                                        "downloadfail_$retryCount",
                                        "null",
                                        "null",
                                        campaignId,
                                        from
                                    )
                                )
                            }
                        }
                    })
                    // The listener is attached before start, so the onStart callback is not
                    // missed.
                    apkUtils.start()
                }
            } else {
                // For a hierarchical URL without type=1, fromType 5 opens the in-app task page and
                // every other type opens the browser.
                if (fromType != 5) {
                    openInBrowser(context, url)
                } else {
                    RingUtils.startActivitiesClick()
                    KueRouter.push("/module_task/page", mapOf("url" to url))
                }
            }
        } else {
            // For an opaque URI, only fromType 3 and 6 open the browser and 5 opens the in-app
            // page. Any other type does nothing.
            if (fromType == 3 || fromType == 6) {
                openInBrowser(context, url)
            } else {
                if (fromType == 5) {
                    RingUtils.startActivitiesClick()
                    KueRouter.push("/module_task/page", mapOf("url" to url))
                }
            }
        }
    }

    /**
     * A null URL is ignored and a null context skips the launch. Any Throwable from parsing or
     * starting the activity, such as no app handling the URI, is logged rather than thrown.
     */
    fun openInBrowser(context: Context?, urlString: String?) {
        if (urlString != null) {
            try {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(urlString)
                )
                context?.startActivity(browserIntent)
            } catch (e: Throwable) {
                LogUtils.tag("DownloadEntrance").e(e)
            }
        }
    }

    /**
     * This is the only way for callers outside the listener callbacks to clear the flag and
     * unblock the next direct download.
     */
    fun resetDownloading() {
        downloading = false
    }

}
