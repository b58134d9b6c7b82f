package com.jalvono.frame.utils

object FrameLogger {
    val tag = "JalvonoFrame"

    fun d(tag: String, msg: String) {
        Logger.d(tag, msg)
    }
}
