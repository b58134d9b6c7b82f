package com.zm.sport_zy.fragment

import androidx.lifecycle.ViewModelProviders

import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.BaseActivity

internal object ZyMineFragmentViewModelClosure2 : () -> UserInfoViewModel {
    override fun invoke(): UserInfoViewModel = ViewModelProviders.of(BaseActivity.activity)
        .get(UserInfoViewModel::class.java)

}
