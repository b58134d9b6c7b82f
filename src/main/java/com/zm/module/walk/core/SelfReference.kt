package com.zm.module.walk.core

/**
 * 自引用
 */
class SelfReference<T>(val initializer: (SelfReference<T>) -> T) {
    // Resolved lazily so the initializer can hold this reference before the value exists
    val self: T by lazy { inner ?: throw IllegalStateException() }
    private val inner: T = initializer(this)
}

/**
 * 自引用
 */
fun <T> selfReference(initializer: (SelfReference<T>) -> T): T = SelfReference(initializer).self
