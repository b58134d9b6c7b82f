package com.zm.common.util

import java.io.InputStream
import java.security.MessageDigest

object CryptoUtils {

    object HASH {
        /** 读完并关闭流，返回内容的 md5(小写十六进制) */
        fun md5(input: InputStream): String {
            val digest = MessageDigest.getInstance("MD5")
            input.use {
                val buffer = ByteArray(8192)
                var read = it.read(buffer)
                while (read >= 0) {
                    digest.update(buffer, 0, read)
                    read = it.read(buffer)
                }
            }
            return digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
