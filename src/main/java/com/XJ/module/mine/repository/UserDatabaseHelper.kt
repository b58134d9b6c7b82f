/*
 * Lazily builds one process-wide Room database named "user" from the application context,
 * upgrading older schemas step by step from version 1 through 3.
 */
package com.XJ.module.mine.repository

import android.content.Context
import androidx.room.Room
import com.zm.common.BaseApplication

class UserDatabaseHelper(context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: UserDatabaseHelper? = null

        fun getInstance(): UserDatabaseHelper {
            // The volatile field and the second check inside the lock stop concurrent first
            // callers from building two databases.
            if (INSTANCE == null) {
                synchronized(UserDatabaseHelper::class) {
                    if (INSTANCE == null) {
                        INSTANCE = UserDatabaseHelper(BaseApplication.app)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    val userDatabase: UserDatabase

    init {
        userDatabase = Room.databaseBuilder(
            context,
            UserDatabase::class.java,
            "user"
        ).addMigrations(UserRoomMigration.MIGRATION_1_2)
            .addMigrations(UserRoomMigration.MIGRATION_2_3)
            .build()
    }

}
