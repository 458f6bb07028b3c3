/*
 * Defaults to EU, and Java reads default as defaultValue().
 */
package com.selviren.mobile.sdk.api

import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants

/**
 * The region the SDK serves. The order is the order of the XML enum attribute.
 */
enum class KlarnaRegion {
    EU, NA, OC;

    /**
     * Looked up by name, so ConfigConstants.Region needs constants with the same names or this
     * getter throws IllegalArgumentException.
     */
    internal val configIdentifier: ConfigConstants.Region
        get() = ConfigConstants.Region.valueOf(name)

    companion object {
        @get:JvmName("defaultValue")
        val default: KlarnaRegion = EU

        fun getDefault(): KlarnaRegion = default
    }
}
