/*
 * Checks whether a string contains a percent-escape; the check is exposed as a static method so
 * Java callers need no instance.
 */
package com.jalvono.frame.network.encoding

class PercentEncodingUtil private constructor (){
    init {
        // Any instantiation, including through reflection, fails here.
        throw IllegalStateException("you can't instantiate me!")
    }

    companion object {
        // Only the first '%' that has two following characters is examined
        @JvmStatic
        fun isPercentEncoded(str: String): Boolean {
            var result = false

            var i = 0
            val length = str.length

            while (i < length) {
                if (str[i] == '%' && i+2 < str.length) {
                    val char1 = str[i + 1]
                    val char2 = str[i + 2]
                    // Only this one pair decides the result: "%zz%41" returns false even though
                    // "%41" follows.
                    result = isHexDigit(char1) && isHexDigit(char2)

                    break
                }
                i++
            }
            return result
        }

        private fun isHexDigit(c: Char): Boolean {
            return (c in '0'..'9') || (c in 'a'..'f') || (c in 'A'..'F')
        }
    }
}
