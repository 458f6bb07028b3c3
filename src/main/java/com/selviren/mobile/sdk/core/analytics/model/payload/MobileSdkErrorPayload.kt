/*
 * Records an SDK error's name, message, fatal flag and session id as analytics fields. from builds
 * the payload directly from the error object.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import com.selviren.mobile.sdk.KlarnaMobileSDKError

internal class MobileSdkErrorPayload(
    private val name: String?,
    private val message: String?,
    private val fatal: Boolean?,
    private val sessionId: String?
) : AnalyticsPayload {

    override val identifier: String = "MobileSdkError"

    /**
     * isFatal is converted with toString, so an unknown fatal flag appears as the text null rather
     * than as a null value.
     */
    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "name" to name,
            "message" to message,
            "isFatal" to fatal.toString(),
            "sessionId" to sessionId
        )
    }

    companion object {
        fun from(error: KlarnaMobileSDKError): MobileSdkErrorPayload {
            return MobileSdkErrorPayload(
                name = error.name,
                message = error.message,
                fatal = error.isFatal,
                sessionId = error.sessionId
            )
        }
    }

}
