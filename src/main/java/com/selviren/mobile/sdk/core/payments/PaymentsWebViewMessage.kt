/*
 * Builds the bridge messages that ask the JS payments wrapper to run an action. Each message is
 * addressed from Native to the wrapper receiver, with action actionToComponent and a fresh random
 * message id. Each builder puts together a flat string map keyed by actionType, which
 * parseActionType can read back, plus the payment method category and, for most actions, the
 * session data in both encoded and raw form. Session data goes through encodeSessionData, which
 * logs and reports any encoding failure and returns null, so building the message still succeeds.
 */
package com.selviren.mobile.sdk.core.payments

import com.selviren.mobile.sdk.api.expressbutton.ErrorMessageFormatter
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.platform.encode

internal object PaymentsWebViewMessage {

    /**
     * Creates a WebView message for calling initialize API in JS SDK
     *
     */
    fun createInitializeMessage(
        clientToken: String,
        returnUrl: String
    ): WebViewMessage {
        // Initialize sends only the token and return URL, with no category or session data.
        val payload =
            mapOf(
                "actionType" to "initialize",
                "clientToken" to clientToken,
                "returnUrl" to returnUrl
            )
        return createMessage(payload)
    }

    /**
     * Creates a WebView message for calling load API in JS SDK
     *
     */
    fun createLoadMessage(
        category: String,
        jsonData: String?,
        analyticsLoggerDelegate: AnalyticsLoggerDelegate?
    ): WebViewMessage {
        // A null jsonData skips encoding, and an encoding failure also gives null.
        val encodedSessionData = encodeSessionData(jsonData, analyticsLoggerDelegate)
        // Missing data becomes the literal string "null" in sessionData and sessionDataString,
        // because the map values must be non-null strings.
        val payload =
            mapOf(
                "actionType" to "load",
                "paymentMethodCategories" to category,
                "sessionData" to (encodedSessionData ?: "null"),
                "sessionDataString" to (jsonData ?: "null")
            )
        return createMessage(payload)
    }

    /**
     * Creates a WebView message for calling reauthorize API in JS SDK
     *
     */
    fun createReauthorizeMessage(
        category: String,
        jsonData: String?,
        analyticsLoggerDelegate: AnalyticsLoggerDelegate?
    ): WebViewMessage {
        val encodedSessionData = encodeSessionData(jsonData, analyticsLoggerDelegate)
        val payload =
            mapOf(
                "actionType" to "reauthorize",
                "paymentMethodCategories" to category,
                "sessionData" to (encodedSessionData ?: "null"),
                "sessionDataString" to (jsonData ?: "null")
            )
        return createMessage(payload)
    }

    /**
     * Creates a WebView message for calling loadPaymentReview API in JS SDK
     *
     */
    fun createLoadPaymentReviewMessage(category: String): WebViewMessage {
        // Payment review sends only the category, with no session data.
        val payload =
            mapOf(
                "actionType" to "loadPaymentReview",
                "paymentMethodCategories" to category
            )
        return createMessage(payload)
    }

    /**
     * Creates a WebView message for calling authorize API in JS SDK
     *
     */
    fun createAuthorizeMessage(
        category: String,
        jsonData: String?,
        autoFinalize: Boolean?,
        analyticsLoggerDelegate: AnalyticsLoggerDelegate?
    ): WebViewMessage {
        val encodedSessionData = encodeSessionData(jsonData, analyticsLoggerDelegate)
        // The map is mutable so that autoFinalize can be added only when the caller passes a
        // value.
        val payload = mutableMapOf(
            "actionType" to "authorize",
            "paymentMethodCategories" to category,
            "sessionData" to (encodedSessionData ?: "null"),
            "sessionDataString" to (jsonData ?: "null")
        )

        if (autoFinalize != null) {
            // The value is sent as "true" or "false"; when autoFinalize is null, the key is left
            // out entirely.
            payload["autoFinalize"] = autoFinalize.toString()
        }

        return createMessage(payload)
    }

    /**
     * Creates a WebView message for calling finalize API in JS SDK
     *
     */
    fun createFinalizeMessage(
        category: String,
        jsonData: String?,
        analyticsLoggerDelegate: AnalyticsLoggerDelegate?
    ): WebViewMessage {
        val encodedSessionData = encodeSessionData(jsonData, analyticsLoggerDelegate)
        val payload =
            mapOf(
                "actionType" to "finalize",
                "paymentMethodCategories" to category,
                "sessionData" to (encodedSessionData ?: "null"),
                "sessionDataString" to (jsonData ?: "null")
            )
        return createMessage(payload)
    }

    /**
     * Creates a WebView bridge message coming from Payments to JS SDK
     */
    internal fun createMessage(data: Map<String, String>): WebViewMessage {
        // Each call gets a new random message id, so two identical payloads still produce distinct
        // messages.
        return WebViewMessage(
            action = "actionToComponent",
            sender = "Native",
            receiver = "KlarnaPaymentsWrapper",
            messageId = WebViewMessage.generateRandomMessageId(),
            params = data
        )
    }

    private fun encodeSessionData(
        jsonData: String?,
        analyticsLoggerDelegate: AnalyticsLoggerDelegate?
    ): String? {
        // Null input returns null without logging; only an exception thrown by encode is logged
        // and reported.
        return jsonData?.let {
            try {
                it.encode()
            } catch (e: Throwable) {
                loge(ErrorMessageFormatter.format(e, StringBuilder("Failed to encode session data to base64: ")))
                // The analytics event is skipped when no delegate is passed.
                analyticsLoggerDelegate?.logEvent(
                    createErrorEvent(
                        name = "failedToParseSessionData",
                        message = "Failed to parse session data ${e.message}"
                    )
                )
                null
            }
        }
    }
}
