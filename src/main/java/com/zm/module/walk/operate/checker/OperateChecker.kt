/*
 * Single yes-or-no gate for showing operate content.
 */
package com.zm.module.walk.operate.checker

interface OperateChecker {
    fun check(): Boolean
}
