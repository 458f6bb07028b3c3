/*
 * Records how the express checkout button is configured to look, as an analytics payload under one
 * fixed identifier.
 */
package com.selviren.mobile.sdk.core.expresscheckout.analytics.payload

import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonStyle
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * How the express checkout button is drawn.
 */
internal data class ExpressCheckoutButtonPayload(
    val locale: String?,
    val shape: KlarnaButtonShape?,
    val theme: KlarnaButtonTheme?,
    val style: KlarnaButtonStyle?
) : AnalyticsPayload {
    override val identifier: String = "expressCheckoutButton"

    /**
     * Enums are logged by their constant names, for example ROUNDED_RECT; a missing shape, theme
     * or style keeps its key with a null value.
     */
    override fun payload(): Map<String, String?> = mapOf(
        "locale" to locale,
        "shape" to shape?.name,
        "theme" to theme?.name,
        "style" to style?.name
    )
}
