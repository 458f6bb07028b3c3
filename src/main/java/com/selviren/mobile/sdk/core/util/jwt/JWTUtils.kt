package com.selviren.mobile.sdk.core.util.jwt

import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.ParserUtil
import com.selviren.mobile.sdk.core.util.platform.decode
import kotlinx.serialization.serializer

internal object JWTUtils {

    /**
     * JWT token delimiter.
     */
    internal const val JWT_DELIMITER: Char = '.'

    /**
     * JWT token parts.
     * This token consists of three parts: header, payload and signature.
     */
    internal const val JWT_TOKEN_PARTS: Int = 3

    /**
     * Decode JWT token payload.
     *
     * @param token JWT token.
     * @return Decoded JWT payload.
     */
    inline fun <reified T : Any> decodeJWTPayload(token: String?): T {
        require(!token.isNullOrBlank()) { "JWT value was null or blank." }
        val parts = token.split(JWT_DELIMITER)
        require(parts.size == JWT_TOKEN_PARTS) {
            "Invalid JWT value. Should have 3 parts but had ${parts.size}."
        }
        val payloadJson = parts[1].decode()
            ?: throw IllegalArgumentException("Invalid JWT value. Failed to decode the payload part.")
        val json = ParserUtil.json
        val payload: T? = try {
            json.decodeFromString(json.serializersModule.serializer<T>(), payloadJson)
        } catch (e: Throwable) {
            ParserUtil.loge("Failed to deserialize object from string: ${e.message}")
            null
        }
        return payload
            ?: throw IllegalArgumentException("Invalid JWT value. Failed to decode the payload JSON.")
    }

    /**
     * Decode JWT token payload in a safe way.
     *
     * @param token JWT token.
     * @return Decoded JWT payload or null if decoding failed.
     */
    inline fun <reified T : Any> decodeJWTPayloadSafe(token: String?): T? {
        return try {
            decodeJWTPayload<T>(token)
        } catch (e: Throwable) {
            loge("Failed to decode JWT payload value. Error: ${e.message}")
            null
        }
    }
}
