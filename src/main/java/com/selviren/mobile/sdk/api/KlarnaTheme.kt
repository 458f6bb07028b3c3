/*
 * Serializable through kotlinx.serialization, and getDefault gives LIGHT rather than AUTOMATIC.
 */
package com.selviren.mobile.sdk.api

import kotlinx.serialization.Serializable

/**
 * The UI theme of the SDK's views.
 */
@Serializable
enum class KlarnaTheme {
    LIGHT, DARK, AUTOMATIC;

    companion object {
        fun getDefault(): KlarnaTheme = LIGHT
    }
}
