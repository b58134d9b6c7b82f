package utils.webview

import android.net.Uri

/**
 * 微信 H5 支付：支付页(wx.tenpay.com)放行，weixin:// 交给微信，支付完成后回到 redirect_url
 */
class PaymentInterceptor {
    private var redirectUrl: String? = null

    companion object {
        fun isPaymentUrl(url: String): Boolean = url.startsWith("https://wx.tenpay.com")
    }

    fun interceptPaymentUrl(url: String): Boolean {
        redirectUrl = Uri.parse(url).getQueryParameter("redirect_url")
        return false
    }

    fun isAppSchemeUrl(url: String): Boolean = url.startsWith("weixin://")

    fun isPaymentReturnUrl(url: String): Boolean = redirectUrl?.let { url.startsWith(it) } == true

    fun finishPayment(): Boolean {
        redirectUrl = null
        return false
    }
}
