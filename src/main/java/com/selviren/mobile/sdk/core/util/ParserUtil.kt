/*
 * Holds the shared kotlinx JSON instance for the SDK.
 */
package com.selviren.mobile.sdk.core.util

import kotlinx.serialization.json.Json

/**
 * The SDK's one JSON setup: unknown keys are skipped, absent nullable fields read as null, and
 * unquoted values (a page's numbers and booleans) read as strings.
 */
internal object ParserUtil {
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        explicitNulls = false
        // Writes properties that still hold their default values when encoding, instead of leaving
        // them out.
        encodeDefaults = true
    }
}
