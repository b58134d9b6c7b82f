package com.jalvono.frame.utils

import java.security.MessageDigest

object DigestUtils {
    /** md5 of the text, lowercase hex */
    @JvmStatic
    fun digest(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
