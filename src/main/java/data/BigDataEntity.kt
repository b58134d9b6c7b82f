/*
 * Room entity for one recorded event, with its params list stored through ParamsConverter.
 */
package data

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
@TypeConverters(ParamsConverter::class)
open class BigDataEntity {
    /**
     * Left at 0 so Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var params: List<String>? = null
    var time: Long = 0
    var uid: Int = 0
    var category: String = ""
    var action: String = ""
    var version: String? = ""
    var sex: String? = "1"
}
