/*
 * Analytics payload that describes a sign-in button, under the signInButton identifier.
 */
package com.selviren.mobile.sdk.core.signin.analytics.payload

import com.selviren.mobile.sdk.api.button.KlarnaButtonLabel
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * How a sign-in button looks and where it sits.
 */
internal data class SignInButtonPayload(
    private val theme: KlarnaButtonTheme,
    private val shape: KlarnaButtonShape,
    private val label: KlarnaButtonLabel,
    private val locale: String?,
    private val activityName: String?,
    private val instanceId: String
) : AnalyticsPayload {
    override val identifier: String = "signInButton"

    /**
     * Theme, shape and label are written by their enum constant names. Locale and activityName may
     * be null values, while instanceId is never null.
     */
    override fun payload(): Map<String, String?> = mapOf(
        "theme" to theme.name,
        "shape" to shape.name,
        "label" to label.name,
        "locale" to locale,
        "activityName" to activityName,
        "instanceId" to instanceId
    )
}
