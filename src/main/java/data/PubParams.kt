/*
 * Pairs a Meta with a data map, and derives a SHA1 signature from a nonce, a fixed string and
 * Constants.TIME_STAMP.
 */
package data

import configs.Constants
import configs.SHA1Util

data class PubParams(val meta:Meta,val data: Map<String,*>)

//签名：对nonce、固定串和时间戳进行字典排序拼接后进行SHA1
private fun getSignature(nonce: String):String{
    val nonceSigns = arrayOf(nonce,"SIGN_SECRET_PLACEHOLDER",Constants.TIME_STAMP)
    /**
     * Lexical sorting fixes the concatenation order before hashing.
     */
    nonceSigns.sort();
    val ret = StringBuilder()
    for (nonceSign in nonceSigns) {
        ret.append(nonceSign)
    }
    return SHA1Util.stringToSHA1(ret.toString())
}
