/*
 * Lifecycle callbacks for one APK download; defaults let a caller report failure without giving a
 * code or message.
 */
package utils.download

interface DownloadListener {
    fun onDownloadFinish()
    fun onInstall()
    fun onDownloadFail(errorCode: Int = 404, errorMessage: String = "DownloadFail")
    fun onRetryFail(
        errorCode: Int = 500,
        retryCount: Int = 0,
        errorMessage: String = "DownloadFail"
    )

    fun onStart()
}
