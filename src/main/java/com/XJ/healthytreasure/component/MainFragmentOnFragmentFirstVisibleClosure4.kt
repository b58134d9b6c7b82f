package com.XJ.healthytreasure.component

import androidx.core.content.edit
import androidx.lifecycle.Observer
import com.zm.common.Kue
import com.zm.module.share.data.NewShareQrcodeEntity
import configs.getSp

internal object MainFragmentOnFragmentFirstVisibleClosure4 : Observer<NewShareQrcodeEntity> {

    override fun onChanged(it: NewShareQrcodeEntity) {
        val shareSwitch = it.switch
        getSp(Kue.kue).edit {
            putInt("SHARE_TYPE", shareSwitch)
            if (shareSwitch == 2) putString("SHARE_DOMIN", it.data.domain)
        }
    }
}
