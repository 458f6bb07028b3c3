/*
 * Every V5 from a(Context) reads and writes the same private preferences file, so separate
 * instances see each other's values. b is static and held only in memory.
 */
package com.aldabex.mobile.fortersdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value store of the SDK; b caches the challenge key.
 */
public final class V5 {
    public static String b;

    private final SharedPreferences preferences;

    private V5(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static V5 a(Context context) {
        return new V5(context.getSharedPreferences("fortersdk_store", Context.MODE_PRIVATE));
    }

    public String getValue(String key) {
        // Gives null for a key that was never set.
        return preferences.getString(key, null);
    }

    public void setValue(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        preferences.edit().putString(key, value).apply();
    }
}
