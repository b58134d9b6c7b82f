package com.zm.sport_zy.fragment

import androidx.lifecycle.ViewModelProviders

import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.BaseActivity

/** The current activity's UserInfoViewModel, shared by the mine pages (ZyMineFragment, UserCenterFragment). */
internal object ActivityUserInfoViewModel : () -> UserInfoViewModel {
    override fun invoke(): UserInfoViewModel = ViewModelProviders.of(BaseActivity.activity)
        .get(UserInfoViewModel::class.java)

}
