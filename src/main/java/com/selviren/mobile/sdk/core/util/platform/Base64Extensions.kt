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
