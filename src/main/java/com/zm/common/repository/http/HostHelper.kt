/*
 * Saves and reads one host string in a private SharedPreferences file under a fixed key.
 */
package com.zm.common.repository.http

import android.content.Context

object HostHelper {
    private const val HOST_KEY = "app_host_key"
    private const val HOST_SP = "app_host_sp"

    fun saveHost(hosts: String, context: Context) {
        val editor = context.getSharedPreferences(HOST_SP, Context.MODE_PRIVATE).edit()
        editor.putString(HOST_KEY, hosts)
        // apply writes asynchronously, so a read right after the save still sees the in-memory
        // value.
        editor.apply()
    }

    fun getHost(context: Context): String {
        val sharedPreferences = context.getSharedPreferences(HOST_SP, Context.MODE_PRIVATE)
        // Returns an empty string when nothing has been saved.
        return sharedPreferences.getString(HOST_KEY, "") ?: ""
    }
}
