package com.selviren.mobile.sdk.core.util

import kotlinx.serialization.json.Json

/**
 * The SDK's one JSON setup: unknown keys are skipped and absent nullable fields read as null.
 */
internal object ParserUtil {
    val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        encodeDefaults = true
    }
}
