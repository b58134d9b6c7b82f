package com.zm.common.repository.http.okhttp

/** The handlers run on every request before it is sent and on every response before its callback. */
class KueHttpInterceptors {
    val request = RequestInterceptor()
    val response = ResponseInterceptor()
}

/** A file to upload from memory. */
class ByteFile(val name: String, val data: ByteArray)
