package com.zm.sport_zy.fragment

import com.XJ.module.mine.repository.UserDatabaseHelper

import kotlinx.coroutines.CoroutineScope

internal class ZyMineFragmentUpdateUserUIClosure1x1 : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = UserDatabaseHelper.getInstance()
        .userDatabase.userInfoDao().getOnlineUser()
}
