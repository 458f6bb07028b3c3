package com.selviren.mobile.sdk

/**
 * Base of every error the SDK hands to the app.
 */
open class KlarnaMobileSDKError(
    open val name: String,
    open val message: String,
    open val isFatal: Boolean,
    open val sessionId: String?,
    open val params: Map<String, Any> = emptyMap()
)
