/*
 * Records the express checkout session settings as an analytics payload of string values under one
 * fixed identifier.
 */
package com.selviren.mobile.sdk.core.expresscheckout.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.util.maskAsSensitive

/**
 * The express checkout session the button authorizes; the client token is masked.
 */
internal data class ExpressCheckoutSessionPayload(
    val autoFinalize: Boolean?,
    val collectShippingAddress: Boolean?,
    val sessionData: String?,
    val sessionType: String?,
    val clientId: String?,
    val clientToken: String?,
    val clientTokenSessionId: String?
) : AnalyticsPayload {
    override val identifier: String = "expressCheckoutSession"

    /**
     * Nullable flags stay null instead of becoming "false", so an unset flag can be told apart
     * from a false one. Every field except clientToken is passed exactly as given.
     */
    override fun payload(): Map<String, String?> = mapOf(
        "autoFinalize" to autoFinalize?.toString(),
        "collectShippingAddress" to collectShippingAddress?.toString(),
        "sessionData" to sessionData,
        "sessionType" to sessionType,
        "clientId" to clientId,
        "clientToken" to clientToken.maskAsSensitive(),
        "clientTokenSessionId" to clientTokenSessionId
    )
}
