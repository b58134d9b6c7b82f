/*
 * Implements Strategy with empty methods, so starting it does nothing.
 */
package com.zm.module.walk.operate.strategy

import androidx.fragment.app.Fragment

class NoOpStrategy : Strategy {
    override fun setFragment(fragment: Fragment) {
    }

    override fun start() {
    }

    override fun stop() {
    }
}
