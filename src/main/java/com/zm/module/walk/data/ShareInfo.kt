/*
 * Holds share text, button text and a link, each nullable and mutable, starting null.
 */
package com.zm.module.walk.data

class ShareInfo{
    var show_text: String? = null
    var show_button_text: String? = null
    //跳转的链接
    var jump_link: String? = null
}
