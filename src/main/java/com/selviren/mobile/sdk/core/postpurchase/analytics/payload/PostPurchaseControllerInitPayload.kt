/*
 * Records the environment, region and endpoint that a post-purchase controller was set up with, as
 * an analytics payload tagged "postPurchase". create() simply forwards its arguments to the
 * constructor.
 */
package com.selviren.mobile.sdk.core.postpurchase.analytics.payload

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

data class PostPurchaseControllerInitPayload(
    val environment: KlarnaEnvironment,
    val region: KlarnaRegion,
    val endpoint: KlarnaResourceEndpoint
): AnalyticsPayload {
    override val identifier: String
        get() = "postPurchase"

    /**
     * Each value is reduced to a name string. The environment entry can be null because its config
     * identifier is read with a safe call, while region's identifier is read directly and endpoint
     * uses the text of its alternative.
     */
    override fun payload(): Map<String, String?> = mutableMapOf(
        "environment" to environment.configIdentifier?.configName,
        "region" to region.configIdentifier.configName,
        "endpoint" to endpoint.alternative.toString()
    )

    override fun toString(): String {
        return "PostPurchaseControllerInitPayload(environment=$environment, region=$region, endpoint=$endpoint)"
    }

    companion object {
        fun create(environment: KlarnaEnvironment, region: KlarnaRegion, endpoint: KlarnaResourceEndpoint): PostPurchaseControllerInitPayload {
            return PostPurchaseControllerInitPayload(environment, region, endpoint)
        }
    }
}
