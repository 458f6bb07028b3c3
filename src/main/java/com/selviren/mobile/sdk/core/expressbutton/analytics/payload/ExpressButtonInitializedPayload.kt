package com.selviren.mobile.sdk.core.expressbutton.analytics.payload

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.api.button.KlarnaButtonLabel
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * The params used to initialize Express Button.
 * expressButtonParams
 * * [clientId] is the client id.
 * * [locale] is optional locale for Express Button.
 * * [buttonTheme] is optional theme of Express Button.
 * * [buttonShape] is optional shape of Express Button.
 * * [buttonLabel] is the label of Express Button.
 * * [region] is region as [KlarnaRegion].
 * * [environment] is environment as [KlarnaEnvironment].
 * * [theme] is theme as [KlarnaTheme].
 * * [resourceEndpoint] is endpoint as [KlarnaResourceEndpoint].
 * * [returnURL] is the return url.
 */
internal data class ExpressButtonInitializedPayload(
    val clientId: String?,
    val locale: String?,
    val buttonTheme: KlarnaButtonTheme?,
    val buttonShape: KlarnaButtonShape?,
    val buttonLabel: KlarnaButtonLabel?,
    val region: KlarnaRegion?,
    val environment: KlarnaEnvironment?,
    val theme: KlarnaTheme?,
    val resourceEndpoint: KlarnaResourceEndpoint?,
    val returnURL: String?
) : AnalyticsPayload {

    /**
     * Key under which this payload is grouped in analytics.
     */
    override val identifier: String = "expressButtonParams"

    /**
     * All ten keys are always present, with null values for unset fields. Enum-like fields go in
     * as their toString() text. The last key is spelled "returnUrl", not the property name
     * returnURL.
     */
    override fun payload(): Map<String, String?> {
        return mutableMapOf<String, String?>().apply {
            put("clientId", clientId)
            put("locale", locale)
            put("buttonTheme", buttonTheme?.toString())
            put("buttonShape", buttonShape?.toString())
            put("buttonLabel", buttonLabel?.toString())
            put("region", region?.toString())
            put("environment", environment?.toString())
            put("theme", theme?.toString())
            put("resourceEndpoint", resourceEndpoint?.toString())
            put("returnUrl", returnURL)
        }
    }
    /**
     * Lists every field in declaration order, using the property names as written, including
     * returnURL.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("ExpressButtonInitializedPayload(")
            append("clientId=$clientId, ")
            append("locale=$locale, ")
            append("buttonTheme=$buttonTheme, ")
            append("buttonShape=$buttonShape, ")
            append("buttonLabel=$buttonLabel, ")
            append("region=$region, ")
            append("environment=$environment, ")
            append("theme=$theme, ")
            append("resourceEndpoint=$resourceEndpoint, ")
            append("returnURL=$returnURL")
            append(")")
        }.toString()
    }
}
