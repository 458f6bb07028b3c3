package com.selviren.mobile.sdk.api.expresscheckout

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme

/**
 * Options used to initiate the [KlarnaExpressCheckoutButton] and configure the client behavior.
 * @property sessionOptions contains options related to session creation like sessionData, autoFinalize and collectShippingAddress.
 * @property callback event callback instance of type [KlarnaExpressCheckoutButtonCallback] is called with the checkout result details.
 * @property locale the locale defined in the client side with IETF BCP-47 format (e.g. `en-US`).
 * @property styleConfiguration indicates the style for the button. If you do not specify a style, then `KlarnaExpressCheckoutButton`
 * will be displayed with default values.
 * @property environment define the environment for API requests.
 * @property region define the Klarna region you want to send your API requests to.
 * @property theme specifies the theme type.
 * @property resourceEndpoint define resource endpoint.
 * @property loggingLevel define logging level.
 */
class KlarnaExpressCheckoutButtonOptions(
    internal val sessionOptions: KlarnaExpressCheckoutSessionOptions,
    internal val callback: KlarnaExpressCheckoutButtonCallback,
    internal val locale: String? = null,
    internal val styleConfiguration: KlarnaExpressCheckoutButtonStyleConfiguration? = null,
    internal val environment: KlarnaEnvironment? = null,
    internal val region: KlarnaRegion? = null,
    internal val theme: KlarnaTheme? = null,
    internal val resourceEndpoint: KlarnaResourceEndpoint? = null,
    internal val loggingLevel: KlarnaLoggingLevel? = null
)
