/*
 * Lets Room store a List<String> column as one JSON array string and read it back.
 */
package data

import androidx.room.TypeConverter
import org.json.JSONArray

class ParamsConverter {

    @TypeConverter
    fun getParamsFromString(value: String): List<String>? {
        //把JSON数组字符串取出来封装成List<String>返回
        val json = JSONArray(value)
        // For example, ["a","b"] yields a list of "a" and "b"; malformed text throws
        // JSONException.
        val list = ArrayList<String>()
        for (i in 0 until json.length()) {
            list.add(json.getString(i))
        }
        return list
    }

    /**
     * Elements are put in list order, so reading the string back gives the same sequence.
     */
    @TypeConverter
    fun storeParamsToString(list: List<String>) = JSONArray().apply {
        //把list中的每一个元素放入JSON数组，然后转成字符串存起来
        list.forEach { put(it) }
    }.toString()
}
