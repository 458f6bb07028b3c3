/*
 * Defaults to ALTERNATIVE_1, and Java reads default as defaultValue().
 */
package com.selviren.mobile.sdk.api

import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants

/**
 * Which set of hosts the SDK loads its resources from.
 */
enum class KlarnaResourceEndpoint {
    ALTERNATIVE_1, ALTERNATIVE_2;

    /**
     * Matched by name, so renaming a constant here or in ConfigConstants.Alternative makes this
     * getter throw IllegalArgumentException.
     */
    internal val alternative: ConfigConstants.Alternative
        get() = ConfigConstants.Alternative.valueOf(name)

    companion object {
        @get:JvmName("defaultValue")
        val default: KlarnaResourceEndpoint = ALTERNATIVE_1

        fun getDefault(): KlarnaResourceEndpoint = default
    }
}
