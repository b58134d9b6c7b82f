/*
 * Carries an app download's attribution through shared-preference entries keyed as
 * "<package>|<NAME>". When the system reports a package added or replaced, onReceive looks for a
 * DOWNLOAD_APK_* record for that package. If it finds one, it logs a finish_install event, copies
 * the record into ACTIVITY_APK_* keys and calls ApkDownloadListener.enqueueApk. openOrLaunchApp
 * reads the ACTIVITY_APK_* keys for its event data, opens the app by link or by launch intent, and
 * then deletes them. checkInstalled is a separate probe that branches on whether the package
 * manager knows a package.
 */
package utils.download

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.edit
import com.zm.common.Kue.Companion.kue
import com.zm.common.util.LogUtils
import configs.getSp
import helpers.EventTracker

/**
 * Holds no state of its own; everything carried between install and launch lives in the
 * preferences returned by getSp(kue).
 */
class DownloadAPKReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && (intent.action == Intent.ACTION_PACKAGE_ADDED || intent.action == Intent.ACTION_PACKAGE_REPLACED)) {
            // dataString is a package URI such as "package:com.example.app"; a null becomes an
            // empty package name.
            var packageName: String = intent.dataString ?: ""//packageName= package:com.package.name
            if (packageName.contains(":")){
                // Keeps everything after the first colon, so "package:com.example.app" becomes
                // "com.example.app"; a string without a colon is used as is.
                packageName=packageName.substring(packageName.indexOf(":") + 1, packageName.length)
            }

            val apkFrom = getSp(kue).getString("$packageName|DOWNLOAD_APK_FROM", "") ?: ""
            val apkPackage = getSp(kue).getString("$packageName|DOWNLOAD_APK_PACKAGE", "") ?: ""
            val campaignId = getSp(kue).getString("$packageName|DOWNLOAD_APK_CAMPAIGN_ID", "") ?: ""
            LogUtils.tag("DownloadAPKReceiver").d("downloadFrom= $apkFrom, packageName=$packageName , apkPackage= $apkPackage , campaignId= $campaignId")
            // Only a package whose download was recorded has a matching DOWNLOAD_APK_PACKAGE. For
            // other installs the stored value defaults to "" and this branch is skipped, though
            // the cleanup below still runs.
            if (packageName == apkPackage) {
                val sspName =
                    getSp(kue).getString("$packageName|DOWNLOAD_APK_SSPNAME", "") ?: ""
                val strategyId = getSp(kue).getInt("$packageName|DOWNLOAD_APK_STRATEGYID", 0)
                val wakeUp = getSp(kue).getString("$packageName|DOWNLOAD_APK_WAKE", "") ?: ""

                EventTracker.track(
                    "user_action", listOf(
                    "download_app",
                    "finish_install",
                    "null",
                    "null",
                    campaignId,
                        apkFrom
                )
                )
                // Copies the download record into the ACTIVITY_APK_* keys that openOrLaunchApp
                // reads. This must happen before the DOWNLOAD_APK_* keys are deleted below.
                getSp(kue).edit {
                    putString("$packageName|ACTIVITY_APK_FROM", apkFrom)
                    putString("$packageName|ACTIVITY_APK_FROM_SSPNAME", sspName)
                    putInt("$packageName|ACTIVITY_APK_FROM_STRATEGYID", strategyId)
                    putString("$packageName|ACTIVITY_APK_PACKAGE", packageName)
                    putString("$packageName|ACTIVITY_APK_WAKE",  wakeUp)
                    putString("$packageName|ACTIVITY_APK_CAMPAIGN_ID", campaignId)
                }
                // With a null context the keys are still copied, but enqueueApk is not called.
                context?.let {
                    ApkDownloadListener.enqueueApk(it,wakeUp,packageName, true)
                }
            }
            // Clears the download record whether or not it matched, so each install event consumes
            // it at most once.
            getSp(kue).edit {
                remove("$packageName|DOWNLOAD_APK_FROM")
                remove("$packageName|DOWNLOAD_APK_SSPNAME")
                remove("$packageName|DOWNLOAD_APK_STRATEGYID")
                remove("$packageName|DOWNLOAD_APK_PACKAGE")
                remove("$packageName|DOWNLOAD_APK_WAKE")
                remove("$packageName|DOWNLOAD_APK_CAMPAIGN_ID")
            }
        }
    }


    companion object {
        const val DOWNLOADING_ACTION = "com.zm.libSettings.downloading"
        const val DOWNLOAD_COMPLETED_ACTION = "com.zm.libSettings.download_completed"

        /**
         * Runs yes or no with context as receiver, depending on whether getPackageInfo succeeds.
         * Any exception from the lookup, such as an unknown package, counts as not installed.
         */
        fun checkInstalled(
            context: Context,
            wakeUp: String,
            packageName: String,
            yes: Context.() -> Unit,
            no: Context.() -> Unit
        ) {

            val installed = try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            if (installed) {
                context.yes()
            } else {
                context.no()

            }
        }

        /**
         * A non-empty url takes priority over launching the package. receiver only changes the
         * tracked action name: "activity" when true, "activity_start" when false.
         */
        fun openOrLaunchApp(url: String?, context: Context, packageName: String,receiver: Boolean) {
            /**
             * ACTIVITY_APK_FROM 为apk下载来源
             * ACTIVITY_APK_FROM_SSPNAME 为apk下载宿主
             * ACTIVITY_APK_FROM_STRATEGYID 为apk下载策略id
             * ACTIVITY_APK_PACKAGE 为apk包名
             * ACTIVITY_APK_WAKE 为apk唤起链接
             */
            val sspName = getSp(kue).getString("$packageName|ACTIVITY_APK_FROM_SSPNAME", "")
            val strategyId = getSp(kue).getInt("$packageName|ACTIVITY_APK_FROM_STRATEGYID", 0)
            val campaignId = getSp(kue).getString("$packageName|ACTIVITY_APK_CAMPAIGN_ID", "")
            val apkFrom = getSp(kue).getString("$packageName|ACTIVITY_APK_FROM", "") ?: ""
            val apkPackage = getSp(kue).getString("$packageName|ACTIVITY_APK_PACKAGE", "")
            if (!url.isNullOrEmpty()) {
                try {
                    val intent = Intent()
                    // The intent carries only the parsed URI, with no action or component, so the
                    // system resolves it from the link itself. NEW_TASK is set because context
                    // need not be an Activity.
                    intent.data = Uri.parse(url)
                    intent.flags =Intent.FLAG_ACTIVITY_NEW_TASK
                    PendingIntent.getActivity(context, 0, intent, 0)?.send()
                    EventTracker.track(
                        "user_action", listOf(
                        "download_app",
                        "activity_huanxingurl",
                        "null",
                        "null",
                        campaignId,
                            apkFrom
                    )
                    )
                    LogUtils.tag("DownloadAPKReceiver").d("唤起链接为$url 唤起app")
                } catch (e: Exception) {
                    LogUtils.tag("DownloadAPKReceiver").e(e, "唤起链接异常")
                }
            } else {
                try {
                    // Without a link, falls back to the package's launcher intent.
                    val openAppIntent =
                        context.packageManager.getLaunchIntentForPackage(packageName)
                    openAppIntent?.let {
                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    val openContentIntent = PendingIntent.getActivity(context, 0, openAppIntent, 0)
                    openContentIntent?.send()
                    // Sources matching one of these four values are opened without a tracking
                    // event; any other source, including an empty one, is tracked.
                    when (apkFrom) {
                        "zhike", "zmdsp_zhike_url", "zhike_url", "zmdsp_zhike_tuwen" -> {
                        }

                        else -> {
                            EventTracker.track(
                                "user_action", listOf(
                                "download_app",
                                if(receiver) "activity" else "activity_start",
                                "null",
                                "null",
                                campaignId,
                                    apkFrom
                            )
                            )
                        }
                    }
                    LogUtils.tag("DownloadAPKReceiver").d("唤起链接为null 自动打开app")
                } catch (e: Exception) {
                    LogUtils.tag("DownloadAPKReceiver").e(e, "唤起app异常")
                }
            }
            // The ACTIVITY_APK_* keys are removed after either branch, even when opening threw, so
            // each record is used at most once.
            getSp(kue).edit {
                remove("$packageName|ACTIVITY_APK_FROM")
                remove("$packageName|ACTIVITY_APK_FROM_SSPNAME")
                remove("$packageName|ACTIVITY_APK_FROM_STRATEGYID")
                remove("$packageName|ACTIVITY_APK_PACKAGE")
                remove("$packageName|ACTIVITY_APK_WAKE")
                remove("$packageName|ACTIVITY_APK_CAMPAIGN_ID")
            }
        }

        const val HOST_PACKAGE_NAME = "com.scholar.leyuangame"
    }


}
