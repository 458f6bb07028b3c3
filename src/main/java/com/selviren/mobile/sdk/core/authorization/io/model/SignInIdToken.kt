package com.selviren.mobile.sdk.core.authorization.io.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

@Serializable
internal data class SignInIdToken(
    @SerialName("auth_time")
    val authTime: Long? = null,
    @SerialName("aud")
    val audience: JsonElement? = null, // Accepts String OR Array
    @SerialName("iss")
    val issuer: String? = null,
    @SerialName("nonce")
    val nonce: String? = null,
    @SerialName("exp")
    val expiresIn: Long? = null,
) {

    /** Convenience: returns the audience as String if possible. */
    fun getAudienceString(): String? = audience?.let {
        // A numeric, boolean or JSON null "aud" yields null here, not its text.
        if (it is JsonPrimitive && it.isString) it.contentOrNull else null
    }

    /** Convenience: returns the audience as a List<String> if it's an array. */
    fun getAudienceList(): List<String>? =
        (audience as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull }

    /**
     * Array form wins. Null elements are dropped, and number elements come back as their text.
     */
    fun getAudienceStrings(): List<String>? {
        // An array element that is an object or nested array makes jsonPrimitive throw, so the
        // whole result becomes null rather than a partial list.
        return try {
            // 1) Lista (array) → strings
            getAudienceList()?.let { return it }

            // 2) String simple → lista de 1
            getAudienceString()?.let { return listOf(it) }

            // 3) Ninguno relevante
            null
        } catch (_: Throwable) {
            null
        }
    }

    /** Raw JSON text of "aud"; "null" when it is absent. */
    fun getAudienceText(): String? {
        return try {
            audience.toString()
        } catch (_: Throwable) {
            null
        }
    }

}
