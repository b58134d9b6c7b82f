/*
 * Exposes its two lists as a BlackListConfig for event and sub-event blacklisting.
 */
package data

import com.android.sdk.report.BlackListConfig
import java.util.ArrayList
import java.util.HashMap

data class BlackListEntity(
    val act_list: ArrayList<String>,
    val en_list: HashMap<String, ArrayList<String>>
) : BlackListConfig {
    /**
     * Hands back the same map instance, so later changes to en_list show through.
     */
    override fun getSubEventBlackList(): Map<String, ArrayList<String>>? = en_list

    override fun getEventBlackList(): Collection<String>? = act_list
}
