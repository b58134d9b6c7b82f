package com.zm.module.walk.operate

import java.security.MessageDigest

/**
 * 配置内容的 MD5 摘要，内容为空时为 null
 */
object Digest {
    fun digest(content: String?): String? {
        if (content == null) return null
        return MessageDigest.getInstance("MD5").digest(content.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
