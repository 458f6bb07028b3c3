package com.selviren.mobile.sdk.api

/**
 * The environment the SDK talks to. The order is the order of the XML enum attribute.
 */
enum class KlarnaEnvironment {
    PLAYGROUND, STAGING, DEMO, PRODUCTION;

    override fun toString(): String = name.lowercase()

    companion object {
        @get:JvmName("defaultValue")
        val default: KlarnaEnvironment = PRODUCTION

        fun getDefault(): KlarnaEnvironment = default
    }
}
