package com.selviren.mobile.sdk.api.expresscheckout

/**
 * The response received from the [KlarnaExpressCheckoutButtonCallback.onAuthorized] callback.
 * @property approved a [boolean] value which is true, if the [KlarnaExpressCheckoutButton] is approved and false otherwise.
 * @property showForm a [boolean] value which indicates whether the app needs to show a form.
 * @property finalizeRequired a [boolean] value which is true if the 'finalize' method must be called,
 * and false if the finalization is part of the approval.
 * @property authorizationToken a [String] that displays a Klarna authorization token, representing the successful approval, if one exists.
 * @property clientToken a [String] that displays a client token (if such exists).
 * @property sessionId a [String] that displays an Express Checkout session id.
 * @property collectedShippingAddress a [String] that displays a merchant requested shipping address in serialized format (if such exists).
 * @property merchantReference1 a [String] that displays a merchant provided value (if such exists).
 * @property merchantReference2 a [String] that displays a merchant provided value (if such exists).
 */
class KlarnaExpressCheckoutButtonAuthorizationResponse(
    val approved: Boolean,
    val showForm: Boolean,
    val finalizeRequired: Boolean,
    val authorizationToken: String?,
    val clientToken: String?,
    val sessionId: String,
    val collectedShippingAddress: String?,
    val merchantReference1: String?,
    val merchantReference2: String?
)
