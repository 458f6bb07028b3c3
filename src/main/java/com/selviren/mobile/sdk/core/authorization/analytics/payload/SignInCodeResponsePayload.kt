/*
 * Wraps a sign-in authorization code for analytics under "signInCodeResponse". payload() passes a
 * non-null code through maskAsSensitive before storing it under "code", and a null code stays
 * null.
 */
package com.selviren.mobile.sdk.core.authorization.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.util.maskAsSensitive

internal data class SignInCodeResponsePayload(
    val code: String?
) : AnalyticsPayload {

    override val identifier: String = "signInCodeResponse"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "code" to code?.maskAsSensitive()
        )
    }

    companion object {
        fun from(code: String?) = SignInCodeResponsePayload(code)
    }
}
