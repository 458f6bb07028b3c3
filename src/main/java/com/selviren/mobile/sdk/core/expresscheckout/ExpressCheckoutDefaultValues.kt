/*
 * Gives the fallback theme, shape and style for the express checkout button, one constant each, so
 * a partly filled style configuration still yields a complete set of three.
 */
package com.selviren.mobile.sdk.core.expresscheckout

import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonStyle
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme

/**
 * What the express checkout button looks like when its style configuration leaves a value out.
 */
internal object ExpressCheckoutDefaultValues {
    val buttonTheme: KlarnaButtonTheme = KlarnaButtonTheme.KLARNA
    val buttonShape: KlarnaButtonShape = KlarnaButtonShape.ROUNDED_RECT
    val buttonStyle: KlarnaButtonStyle = KlarnaButtonStyle.FILLED
}
