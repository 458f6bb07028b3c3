/*
 * Groups optional theme, shape and style settings for an express checkout button; any of the three
 * left out stays null.
 */
package com.selviren.mobile.sdk.api.expresscheckout

import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonStyle
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme

class KlarnaExpressCheckoutButtonStyleConfiguration(
    val theme: KlarnaButtonTheme? = null,
    val shape: KlarnaButtonShape? = null,
    val style: KlarnaButtonStyle? = null
)
