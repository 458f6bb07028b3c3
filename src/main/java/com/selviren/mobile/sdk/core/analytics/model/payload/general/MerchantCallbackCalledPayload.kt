/*
 * Uses the same merchantCallback identifier as the instance payload, so both write
 * merchantCallback.instanceClass; this one also adds methodName.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.general

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * Which method of which of the app's callbacks the SDK called.
 */
internal data class MerchantCallbackCalledPayload(val callbackClass: String?, val methodName: String) : AnalyticsPayload {
    override val identifier: String = "merchantCallback"

    override fun payload(): Map<String, String?> = mapOf("instanceClass" to callbackClass, "methodName" to methodName)

    companion object {
        // Records the fully qualified class name from Class.name.
        fun from(callbackClass: Class<*>, methodName: String) = MerchantCallbackCalledPayload(callbackClass.name, methodName)
    }
}
