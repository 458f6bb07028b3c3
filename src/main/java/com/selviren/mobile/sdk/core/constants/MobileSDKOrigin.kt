/*
 * Two fixed origin strings, chosen by environment.
 */
package com.selviren.mobile.sdk.core.constants

import com.selviren.mobile.sdk.api.KlarnaEnvironment

/**
 * The Origin the SDK's requests carry in each environment that has one.
 */
internal enum class MobileSDKOrigin(val value: String) {
    PRODUCTION("https://mobile-sdk.example"),
    PLAYGROUND("https://mobile-sdk.playground.example");

    companion object {
        /**
         * Any environment other than these two gets null.
         */
        fun fromEnvironment(environment: KlarnaEnvironment): MobileSDKOrigin? = when (environment) {
            KlarnaEnvironment.PRODUCTION -> PRODUCTION
            KlarnaEnvironment.PLAYGROUND -> PLAYGROUND
            else -> null
        }
    }
}
