/*
 * Saves a free-ad ticket time from the page into shared preferences, under a key specific to
 * Constants.UID, and replies "1" on success or "0" otherwise.
 */
package com.XJ.module.mine.webview

import com.zm.common.Kue

import configs.Constants
import configs.getSp

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

internal object SaveFreeAdTicketTimestampHandler : WVJBWebView.WVJBHandler<Any,Any> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            val jObj = JSONObject(data.toString())
            if (jObj.has("ticketTimestamp")) {
                // A non-numeric value makes toLong throw, which leads to the "0" reply.
                val ticketTimestamp = jObj.getString("ticketTimestamp")
                getSp(Kue.kue)
                    .edit()
                    .putLong("FREE_AD_TICKET_" + Constants.UID, ticketTimestamp.toLong() * 1000)
                    .apply()
                callback!!.onResult("1")
            } else {
                callback!!.onResult("0")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            callback!!.onResult("0")
        }
    }
}
