/*
 * Defines the closed set of integrations as a sealed hierarchy, serialized through
 * IntegrationSerializer. Payments, Hybrid and Checkout are classes because each instance carries
 * its own deprecated flag. The remaining integrations are singletons that always take the default
 * false.
 */
package com.selviren.mobile.sdk.core.integration

import kotlinx.serialization.Serializable

/**
 * Which of the SDK's integrations a component belongs to; written as {name, sdkName, deprecated}.
 */
@Serializable(with = IntegrationSerializer::class)
internal sealed class Integration(val name: IntegrationName, val deprecated: Boolean = false) {

    /**
     * The SDK that serves an integration is named as the integration.
     */
    val sdkName: IntegrationName
        get() = name

    /**
     * These are plain classes, so two instances with the same flag are still unequal; they have no
     * value equality.
     */
    class Payments(deprecated: Boolean) : Integration(IntegrationName.PAYMENTS, deprecated)
    class Hybrid(deprecated: Boolean) : Integration(IntegrationName.HYBRID, deprecated)
    class Checkout(deprecated: Boolean) : Integration(IntegrationName.CHECKOUT, deprecated)
    object OSM : Integration(IntegrationName.OSM)
    object PostPurchase : Integration(IntegrationName.POST_PURCHASE)
    object StandaloneWebView : Integration(IntegrationName.STANDALONE_WEBVIEW)
    object ExpressButton : Integration(IntegrationName.EXPRESS_BUTTON)
    object ExpressCheckout : Integration(IntegrationName.EXPRESS_CHECKOUT)
    object SignIn : Integration(IntegrationName.SIGN_IN)
    object SignInButton : Integration(IntegrationName.SIGN_IN_BUTTON)
    object KlarnaNetwork : Integration(IntegrationName.KLARNA_NETWORK)

    /**
     * value is the camelCase string form; for example, POST_PURCHASE is "postPurchase".
     */
    enum class IntegrationName(val value: String) {
        PAYMENTS("payments"),
        HYBRID("hybrid"),
        CHECKOUT("checkout"),
        OSM("osm"),
        POST_PURCHASE("postPurchase"),
        STANDALONE_WEBVIEW("standaloneWebView"),
        EXPRESS_BUTTON("expressButton"),
        EXPRESS_CHECKOUT("expressCheckout"),
        SIGN_IN("signIn"),
        SIGN_IN_BUTTON("signInButton"),
        KLARNA_NETWORK("klarnaNetwork")
    }
}
