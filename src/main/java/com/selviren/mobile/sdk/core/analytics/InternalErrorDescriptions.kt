/*
 * Holds fixed user-facing error text for internal SDK failures.
 */
package com.selviren.mobile.sdk.core.analytics

/**
 * Descriptions of internal errors
 */
object InternalErrorDescriptions {
    const val SDK_NOT_AVAILABLE = "Klarna SDK is not available at this moment. Please try again later."
}
