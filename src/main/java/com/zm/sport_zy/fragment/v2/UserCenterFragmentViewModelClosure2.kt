package com.zm.sport_zy.fragment.v2

import androidx.lifecycle.ViewModelProviders
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.BaseActivity

internal object UserCenterFragmentViewModelClosure2 : () -> UserInfoViewModel {

    override operator fun invoke(): UserInfoViewModel {
        return ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
    }
}
