package com.zm.sport_zy.fragment

import com.XJ.module.mine.repository.UserDatabaseHelper

import data.UserInfoEntity
import kotlinx.coroutines.CoroutineScope

/** Reads the signed-in user from the user database (run on Dispatchers.IO). */
internal class OnlineUserQuery : suspend (CoroutineScope) -> UserInfoEntity? {
    override suspend fun invoke(scope: CoroutineScope): UserInfoEntity? = UserDatabaseHelper.getInstance()
        .userDatabase.userInfoDao().getOnlineUser()
}
