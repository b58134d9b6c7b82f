package com.XJ.module.mine.component

import android.widget.CompoundButton
import com.zm.common.Kue
import configs.sp

object SystemSettingFragmentInitViewClosure5 : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        if (p1) {
            with(Kue.kue.sp.edit()) {
                putBoolean("push_open", true)
                apply()
            }
        } else {
            with(Kue.kue.sp.edit()) {
                putBoolean("push_open", false)
                apply()
            }
        }
    }


}
