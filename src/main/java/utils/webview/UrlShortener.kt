package utils.webview

import android.net.Uri

private const val LONG_URL_LENGTH = 1024

/** 超过 1024 个字符的链接算长链接 */
fun isLongUrl(url: String): Boolean = url.length > LONG_URL_LENGTH

/** 长链接去掉参数部分，只留 scheme://host/path */
fun shortenUrl(url: String): String {
    val uri = Uri.parse(url)
    return uri.buildUpon().clearQuery().fragment(null).build().toString()
}
