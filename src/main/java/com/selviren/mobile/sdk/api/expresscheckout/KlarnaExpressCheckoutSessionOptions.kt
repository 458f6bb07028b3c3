/*
 * Models two ways to configure an express checkout session: a client ID with required session
 * data, or a client token with optional data. The shared settings live in the sealed base, so they
 * can be read without knowing which subclass is held.
 */
package com.selviren.mobile.sdk.api.expresscheckout

sealed class KlarnaExpressCheckoutSessionOptions(
    val autoFinalize: Boolean = true,
    val collectShippingAddress: Boolean = false,
    val sessionData: String? = null
) {

    class ClientSideSession @JvmOverloads constructor(
        val clientId: String,
        sessionData: String,
        autoFinalize: Boolean = true,
        collectShippingAddress: Boolean = false
    ) : KlarnaExpressCheckoutSessionOptions(
        autoFinalize = autoFinalize,
        collectShippingAddress = collectShippingAddress,
        sessionData = sessionData
    )

    class ServerSideSession @JvmOverloads constructor(
        val clientToken: String,
        sessionData: String? = null,
        autoFinalize: Boolean = true,
        collectShippingAddress: Boolean = false
    ) : KlarnaExpressCheckoutSessionOptions(
        autoFinalize = autoFinalize,
        collectShippingAddress = collectShippingAddress,
        sessionData = sessionData
    )
}
