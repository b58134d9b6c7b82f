package com.XJ.module.mine.component

import timber.log.Timber

object SystemSettingFragmentInitViewSpecialInlinedRequestPermissionClosure6x2 : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        Timber.tag("Permissions").e("requestPermission onError")
    }

}
