/*
 * Declares a contract for checking a hot state, performing a hot start, and taking a nullable
 * Intent.
 */
package app

import android.content.Intent

interface TaskIntentHandler {
    fun inHotState(): Boolean
    fun performHotStart()
    fun consumeIntentTask(): Intent?
}
