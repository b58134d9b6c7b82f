package data

import java.util.ArrayList
import java.util.HashMap

data class BlackListEntity(
    val act_list: ArrayList<String>,
    val en_list: HashMap<String, ArrayList<String>>
)
