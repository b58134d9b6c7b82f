/*
 * Holds the Room migrations for the user table. Going from version 1 to 2 rebuilds user_info
 * through a temporary backup table, because the new table makes id an autoincrement primary key,
 * which SQLite's ALTER TABLE cannot add in place. Going from version 2 to 3 adds two flag columns
 * only when they are missing.
 */
package com.XJ.module.mine.repository

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class UserRoomMigration {
    companion object {
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 创建临时备份表
                database.execSQL(
                    "CREATE TEMPORARY TABLE user_info_backup(" +
                            "'token' TEXT NOT NULL DEFAULT ''," +
                            "'user_name' TEXT NOT NULL DEFAULT ''," +
                            "'head_img' TEXT NOT NULL DEFAULT ''," +
                            "'id' INTEGER NOT NULL DEFAULT 0," +
                            "'need_bind_phone' INTEGER NOT NULL DEFAULT 0," +
                            "'member' INTEGER NOT NULL DEFAULT 0," +
                            "'online' INTEGER NOT NULL DEFAULT 0," +
                            "'errorCode' INTEGER DEFAULT 0," +
                            "'errorMessage' TEXT DEFAULT ''" +
                            ")"
                )
                // Columns are copied by position, so this list must follow the backup table's
                // order; member and online are written as 1 for every existing row rather than
                // copied.
                database.execSQL(
                    "INSERT INTO user_info_backup SELECT " +
                            "user_info.token," +
                            "user_info.user_name," +
                            "user_info.head_img," +
                            "user_info.id," +
                            "user_info.need_bind_phone," +
                            "1," +
                            "1," +
                            "user_info.errorCode," +
                            "user_info.errorMessage" +
                            " FROM user_info"
                )
                // From here the rows exist only in the temporary backup table, so the remaining
                // steps must all succeed to keep them.
                database.execSQL("DROP TABLE user_info")
                database.execSQL(
                    "CREATE TABLE user_info(" +
                            "'token' TEXT NOT NULL DEFAULT ''," +
                            "'user_name' TEXT NOT NULL DEFAULT ''," +
                            "'head_img' TEXT NOT NULL DEFAULT ''," +
                            "'id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                            "'need_bind_phone' INTEGER NOT NULL DEFAULT 0," +
                            "'member' INTEGER NOT NULL DEFAULT 0," +
                            "'online' INTEGER NOT NULL DEFAULT 0," +
                            "'errorCode' INTEGER DEFAULT 0," +
                            "'errorMessage' TEXT DEFAULT ''" +
                            ")"
                )
                // SELECT * depends on the backup and new tables declaring the same columns in the
                // same order; ids keep their old values.
                database.execSQL("INSERT INTO user_info SELECT * FROM user_info_backup")
                database.execSQL("DROP TABLE user_info_backup")
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // LIMIT 0 returns no rows, but the cursor still reports column names, which is all
                // the checks below need; use closes the cursor afterward.
                database.query("SELECT * FROM user_info LIMIT 0", null)?.use { cursor ->
                    val deletedIndex = cursor.getColumnIndex("deleted")
                    // Adding a column that already exists is an SQLite error, so each ALTER runs
                    // only when its column is absent. For example, a table that already has
                    // deleted but not isDelete gets only isDelete.
                    if (deletedIndex == -1) {
                        database.execSQL(
                            "ALTER TABLE user_info ADD COLUMN 'deleted' INTEGER NOT NULL DEFAULT 0"
                        )
                    }
                    val isDeleteIndex = cursor.getColumnIndex("isDelete")
                    if (isDeleteIndex == -1) {
                        database.execSQL(
                            "ALTER TABLE user_info ADD COLUMN 'isDelete' INTEGER NOT NULL DEFAULT 0"
                        )
                    }
                }
            }
        }
    }
}
