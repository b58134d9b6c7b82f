/*
 * Room queries over user_info for saving and deleting rows and finding the online user or a
 * member-0 row.
 */
package com.XJ.module.mine.repository

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import data.UserInfoEntity

@Dao
interface UserInfoDao {

    /**
     * A conflicting row is replaced rather than the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userInfoEntity: UserInfoEntity)

    @Query("DELETE FROM user_info WHERE id = :uid")
    fun deleteByUid(uid: Int)

    @Query("DELETE FROM user_info")
    fun deleteAll()

    /**
     * If several rows are online, any one may come back; null when none are.
     */
    @Query("SELECT * FROM user_info WHERE online = 1 LIMIT 1")
    fun getOnlineUser(): UserInfoEntity?

    @Query("SELECT * FROM user_info WHERE member = 0 LIMIT 1")
    fun getTourist(): UserInfoEntity?

    @Query("UPDATE user_info SET online = 0")
    fun setAllUserOffline()
}
