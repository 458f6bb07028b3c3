/*
 * Same merchantCallback prefix and instanceClass key as the called payload, but with no method
 * name; from records the fully qualified class name.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.general

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * The class of a callback the app handed to the SDK.
 */
internal data class MerchantCallbackInstancePayload(val callbackClass: String?) : AnalyticsPayload {
    override val identifier: String = "merchantCallback"

    override fun payload(): Map<String, String?> = mapOf("instanceClass" to callbackClass)

    companion object {
        fun from(callbackClass: Class<*>) = MerchantCallbackInstancePayload(callbackClass.name)
    }
}
