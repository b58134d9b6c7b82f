/*
 * Room entity that stores act and code strings.
 */
package data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign a new key on insert.
 */
@Entity(tableName = "big_data_report")
data class BigDataReportEntity(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var act: String = "",
    var code: String = "",
)
