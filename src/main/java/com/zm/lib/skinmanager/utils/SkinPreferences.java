/*
 * Keeps one on/off flag in a private SharedPreferences file: setEnabled writes it and isEnabled
 * reads it back.
 */
package com.zm.lib.skinmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SkinPreferences {

    private static final String PREFS_NAME = "CLSkinManager";
    private static final String KEY_ENABLED = "enable";

    public static void setEnabled(Context context, boolean enable) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once, so isEnabled sees it immediately, while the
        // disk write happens later.
        preferences.edit().putBoolean(KEY_ENABLED, enable).apply();
    }

    public static boolean isEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns true when the flag has never been written.
        return preferences.getBoolean(KEY_ENABLED, true);
    }
}
