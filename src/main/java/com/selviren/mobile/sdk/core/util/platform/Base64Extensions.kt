/*
 * Wraps Android's Base64 for decoding, text encoding and PKCE-style output. Decoding first maps
 * the URL-safe '-' and '_' to '+' and '/', so both alphabets decode the same way. URL-safe output
 * of 32 bytes is 43 characters, because the '=' padding is left off.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.util.Base64

/**
 * Decodes base64 (standard or URL-safe, padded or not) to its bytes.
 */
internal fun String.decodeToByteArray(): ByteArray = Base64.decode(replace('-', '+').replace('_', '/'), Base64.DEFAULT)

/**
 * Decodes base64 to UTF-8 text; null when the value is no base64.
 */
internal fun String.decode(): String? = runCatching { String(decodeToByteArray(), Charsets.UTF_8) }.getOrNull()

/**
 * The text's UTF-8 bytes in base64, on one line.
 */
internal fun String.encode(): String = toByteArray(Charsets.UTF_8).encodeToString()

/**
 * NO_WRAP stops Android from adding a line break every 76 characters. decode returns null only
 * when base64 decoding throws; bytes that are not valid UTF-8 still give a string.
 */
internal fun ByteArray.encodeToString(): String = Base64.encodeToString(this, Base64.NO_WRAP)

/**
 * URL-safe base64 without padding, as PKCE wants it.
 */
internal fun encodeToStringUrlSafe(bytes: ByteArray): String =
    Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
