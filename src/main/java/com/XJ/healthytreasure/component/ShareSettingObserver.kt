package com.XJ.healthytreasure.component

import androidx.core.content.edit
import androidx.lifecycle.Observer
import com.zm.common.Kue
import com.zm.module.share.data.NewShareQrcodeEntity
import configs.getSp

internal object ShareSettingObserver : Observer<NewShareQrcodeEntity> {

    override fun onChanged(shareQrcode: NewShareQrcodeEntity) {
        val shareSwitch = shareQrcode.switch
        getSp(Kue.kue).edit {
            putInt("SHARE_TYPE", shareSwitch)
            if (shareSwitch == 2) putString("SHARE_DOMIN", shareQrcode.data.domain)
        }
    }
}
