package com.selviren.mobile.sdk.api

/**
 * Which set of hosts the SDK loads its resources from.
 */
enum class KlarnaResourceEndpoint {
    ALTERNATIVE_1, ALTERNATIVE_2;

    companion object {
        @get:JvmName("defaultValue")
        val default: KlarnaResourceEndpoint = ALTERNATIVE_1

        fun getDefault(): KlarnaResourceEndpoint = default
    }
}
