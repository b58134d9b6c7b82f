package com.zm.common.util

/** Tells DialogPool whether a queued dialog may show now. */
interface DialogChecker {
    fun check(): Boolean
}
