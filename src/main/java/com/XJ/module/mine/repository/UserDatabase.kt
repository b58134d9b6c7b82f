/*
 * Room database holding UserInfoEntity rows at schema version 3, with queries reached through
 * userInfoDao.
 */
package com.XJ.module.mine.repository

import androidx.room.Database
import androidx.room.RoomDatabase
import data.UserInfoEntity

@Database(entities = [UserInfoEntity::class], version = 3)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userInfoDao(): UserInfoDao
}
