/*
 * clear removes every key in these preferences, not only the attributes, and applies it
 * asynchronously.
 */
package com.torsano.g2

import android.content.SharedPreferences

/** The preferences that hold the current user's custom attributes. */
class UserAttributesPrefs(val sharedPreferences: SharedPreferences) {
    fun clear() = sharedPreferences.edit().clear().apply()
}
