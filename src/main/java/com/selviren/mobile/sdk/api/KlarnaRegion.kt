package com.selviren.mobile.sdk.api

/**
 * The region the SDK serves. The order is the order of the XML enum attribute.
 */
enum class KlarnaRegion {
    EU, NA, OC;

    companion object {
        @get:JvmName("defaultValue")
        val default: KlarnaRegion = EU

        fun getDefault(): KlarnaRegion = default
    }
}
