package com.zm.sport_zy.fragment

import com.XJ.module.mine.repository.UserDatabaseHelper

import data.UserInfoEntity
import kotlinx.coroutines.CoroutineScope

internal class ZyMineFragmentUpdateUserUIClosure1x1 : suspend (CoroutineScope) -> UserInfoEntity? {
    override suspend fun invoke(scope: CoroutineScope): UserInfoEntity? = UserDatabaseHelper.getInstance()
        .userDatabase.userInfoDao().getOnlineUser()
}
