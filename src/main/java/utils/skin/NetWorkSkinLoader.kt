/*
 * Supplies the skin manager with a skin file fetched from the server. createInfo asks the skin
 * endpoint synchronously for a SkinModel. If the cached file under cacheDir/skin/skin has a
 * matching MD5, it is reused. Otherwise downloadSkin fetches a fresh copy, and its MD5 is checked
 * afterwards. Both paths also require the current time to fall inside the skin's start/end window,
 * and any exception ends in a null result.
 */
package utils.skin

import android.content.Context
import com.zm.common.Kue
import com.zm.common.util.CryptoUtils
import com.zm.common.util.IOUtils
import com.zm.common.util.LogUtils
import com.zm.lib.skinmanager.callback.ResourcesInfoProvider
import com.zm.lib.skinmanager.resources.SkinResourcesInfo
import configs.get
import configs.errorCode
import configs.getErrorMessage
import configs.getHttp
import data.SkinModel
import java.io.File
import java.io.IOException

class NetWorkSkinLoader(val context: Context) : ResourcesInfoProvider {
    override fun createInfo(skinIdentifier: String, vararg args: Any): SkinResourcesInfo? {
        val skinDir = File(context.cacheDir, "skin")
        val file = File(skinDir, "skin")
        var skinResourcesInfo: SkinResourcesInfo? = null
        try {
            val response = Kue.kue.getHttp().get {
                url = "common/homePage/getAppSkin"
                synch = true
            }
            response?.let {
                val code = it.errorCode
                // Only a non-null error code of 0 counts as success; any other code is logged with
                // the server message or a fallback text.
                if (code != null && code == 0) {
                    val skinModel = it.get(SkinModel::class.java) ?: return@let
                    if (skinModel.skin_url.isNullOrEmpty()) {
                        return@let
                    }

                    if (file.exists()) {
                        //本地皮肤md5
                        val oldMD5 = CryptoUtils.HASH.md5(file.inputStream())
                        // When the hash matches, the cached file is reused without downloading,
                        // but only inside the validity window; outside it the result stays null
                        // and the file is kept.
                        if (oldMD5 == skinModel.md5) {
                            if (isWithinValidPeriod(skinModel.start_time, skinModel.end_time)) {
                                skinResourcesInfo = SkinResourcesInfo(skinIdentifier, file, null)
                            }
                        } else {
                            // When the hash differs, the download overwrites the cached file, and
                            // a copy whose hash still differs is deleted so that it is not reused
                            // later.
                            if (isWithinValidPeriod(skinModel.start_time, skinModel.end_time)) {
                                skinResourcesInfo = downloadSkin(skinModel.skin_url, file, skinIdentifier)
                                if (skinResourcesInfo != null && !matchesMd5(file, skinModel.md5)) {
                                    file.delete()
                                    skinResourcesInfo = null
                                }
                            }
                        }
                    } else {
                        if (skinDir.exists() || skinDir.mkdirs()) {
                            // The empty file is created before downloading; if creation fails, no
                            // download happens and null is returned.
                            if (file.createNewFile()) {
                                if (isWithinValidPeriod(skinModel.start_time, skinModel.end_time)) {
                                    skinResourcesInfo = downloadSkin(skinModel.skin_url, file, skinIdentifier)
                                    if (skinResourcesInfo != null && !matchesMd5(file, skinModel.md5)) {
                                        file.delete()
                                        skinResourcesInfo = null
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LogUtils.tag("NetWorkSkinLoader").d(getErrorMessage(it) ?: "网络错误")
                }
            }
        } catch (_: Exception) {
        }
        // Null whenever the request, parsing, validity check, download or hash check did not
        // succeed.
        return skinResourcesInfo
    }

    private fun matchesMd5(file: File, expectedMd5: String?): Boolean {
        val actualMd5 = file.inputStream().use { CryptoUtils.HASH.md5(it) }
        return actualMd5 == expectedMd5
    }

    // start/end are given in seconds
    private fun isWithinValidPeriod(startTime: Long?, endTime: Long?): Boolean {
        return if (startTime != null && endTime != null) {
            val currentTimeMillis = System.currentTimeMillis()
            startTime * 1000L <= currentTimeMillis && endTime * 1000L >= currentTimeMillis
        } else false
    }

    @Throws(IOException::class)
    private fun downloadSkin(url: String, file: File, skinIdentifier: String): SkinResourcesInfo? {
        Kue.kue.getHttp().get {
            this.url = url
            this.synch = true
            this.stream = true
        }?.okHttpResponse?.body()?.use {
            it.byteStream().use { inputBS ->
                file.outputStream().use { fos ->
                    IOUtils.copy(inputBS, fos)
                }
            }
            return SkinResourcesInfo(skinIdentifier, file, null)
        }
        return null
    }
}
