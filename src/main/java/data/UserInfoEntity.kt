/*
 * Holds one user's account record, stored as a row of the Room table user_info and filled by Gson
 * from JSON whose keys, such as nick_name and avatar, differ from the field names.
 */
package data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field has a default, so a record can be built with values missing; id is the primary key
 * and must be unique per row.
 */
@Entity(tableName = "user_info")
data class UserInfoEntity(
    var token: String = "",
    @SerializedName("nick_name")
    var user_name: String = "",
    @SerializedName("avatar")
    var head_img: String? = "",
    @PrimaryKey
    var id: Int = 0,
    var need_bind_phone: Boolean = false,
    @SerializedName("phone")
    var bingPhone: String? = "",
    @SerializedName("wx")
    var bingWx: String? = "",
    @SerializedName("invitation_code")
    var inviteCode: String? = "",
    @SerializedName("is_real")
    var member: Int = 0,
    var online: Int = 1,

    val balance: Float = 0f,

    val coin: Int = 0,

    //-------------是否删除----------------
    val deleted: Int = 0,

    var isDelete: Boolean = false
) : BaseEntity(), Serializable {}
