/*
 * Keeps custom user attributes as a single JSON string in shared preferences. Every read parses
 * the stored string afresh. Every write reads the whole map, changes one key and writes the whole
 * map back, so no cached copy can go stale.
 */
package com.torsano.domain.usecases.attributes

import androidx.annotation.Keep
import com.torsano.g2.UserAttributesPrefs
import org.json.JSONObject

@Keep
interface UserAttributes {
    val customAttributes: Map<String, Any>

    fun removeCustomAttribute(key: String)

    fun setCustomAttribute(key: String, value: Any)

    companion object {
        const val KEY_USER_ATTRIBUTES = "userAttributes"

        /** Attributes kept as one JSON object under KEY_USER_ATTRIBUTES in the given prefs. */
        operator fun invoke(prefs: UserAttributesPrefs): UserAttributes = object : UserAttributes {
            // With nothing stored, "{}" is parsed and the map is empty. A removed or missing key
            // simply does not appear.
            override val customAttributes: Map<String, Any>
                get() = JSONObject(prefs.sharedPreferences.getString(KEY_USER_ATTRIBUTES, null) ?: "{}").let { json ->
                    json.keys().asSequence().associateWith { json.get(it) }
                }

            override fun removeCustomAttribute(key: String) = save(customAttributes - key)

            override fun setCustomAttribute(key: String, value: Any) = save(customAttributes + (key to value))

            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so the next read already sees the change.
            private fun save(attributes: Map<String, Any>) =
                prefs.sharedPreferences.edit().putString(KEY_USER_ATTRIBUTES, JSONObject(attributes).toString()).apply()
        }
    }
}
