/*
 * toString gives the lower-case name, e.g. "production", and the default is PRODUCTION.
 */
package com.selviren.mobile.sdk.api

import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants

/**
 * The environment the SDK talks to. The order is the order of the XML enum attribute.
 */
enum class KlarnaEnvironment {
    PLAYGROUND, STAGING, DEMO, PRODUCTION;

    override fun toString(): String = name.lowercase()

    /**
     * The configuration's name for this environment; DEMO has none.
     */
    internal val configIdentifier: ConfigConstants.Environment?
        get() = when (this) {
            PLAYGROUND -> ConfigConstants.Environment.PLAYGROUND
            STAGING -> ConfigConstants.Environment.STAGING
            DEMO -> null
            PRODUCTION -> ConfigConstants.Environment.PRODUCTION
        }

    companion object {
        /**
         * The JVM name defaultValue keeps this getter from clashing with getDefault(), which would
         * otherwise have the same JVM signature.
         */
        @get:JvmName("defaultValue")
        val default: KlarnaEnvironment = PRODUCTION

        fun getDefault(): KlarnaEnvironment = default
    }
}
