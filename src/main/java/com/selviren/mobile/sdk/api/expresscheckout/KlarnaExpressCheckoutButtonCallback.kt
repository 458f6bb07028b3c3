package com.selviren.mobile.sdk.api.expresscheckout

/**
 * A callback interface which is implemented by the client side to receive the authorization result and handle errors.
 */
interface KlarnaExpressCheckoutButtonCallback {

    /**
     * This callback is called once the [KlarnaExpressCheckoutButton] checkout is complete.
     * @param response The [KlarnaExpressCheckoutButtonAuthorizationResponse] data object contains relevant authorization information; for more details refer to [KlarnaExpressCheckoutButtonAuthorizationResponse].
     */
    fun onAuthorized(view: KlarnaExpressCheckoutButton, response: KlarnaExpressCheckoutButtonAuthorizationResponse)

    /**
     * In case of an error, information regarding this error is passed through the given [KlarnaExpressCheckoutError].
     * @param error The [KlarnaExpressCheckoutError] that was encountered.
     */
    fun onError(view: KlarnaExpressCheckoutButton, error: KlarnaExpressCheckoutError)
}
