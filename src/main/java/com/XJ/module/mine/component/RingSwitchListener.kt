/*
 * Saves the ring switch's checked state under the "ring_open" preference, and apply() commits it
 * in memory at once and writes it to disk in the background.
 */
package com.XJ.module.mine.component

import android.widget.CompoundButton
import com.zm.common.Kue
import configs.sp

object RingSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            with(Kue.kue.sp.edit()) {
                putBoolean("ring_open", true)
                apply()
            }
        } else {
            with(Kue.kue.sp.edit()) {
                putBoolean("ring_open", false)
                apply()
            }
        }
    }


}
