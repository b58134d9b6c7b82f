/*
 * Strategy contract: start and stop display logic, and swap its fragment.
 */
package com.zm.module.walk.operate.strategy

import androidx.fragment.app.Fragment

interface Strategy {
    fun start()
    fun stop()
    fun setFragment(fragment: Fragment)
}
