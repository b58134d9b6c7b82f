/*
 * Keeps a String property's last non-empty value; assigning an empty string is only logged through
 * Logger and leaves the stored value unchanged, initially empty.
 */
package com.jalvono.frame.utils.delegate

import com.jalvono.frame.utils.Logger
import kotlin.reflect.KProperty

class LoggingStringDelegate {
    private var value = ""
    private val TAG = this::class.java.simpleName

    operator fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return value
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        when {
            value.isEmpty() -> Logger.d(TAG, "${property.name} is empty in $thisRef")
            else -> this.value = value
        }
    }
}
