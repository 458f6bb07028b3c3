package com.selviren.mobile.sdk.core.webview.clients.pgw

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.selviren.mobile.sdk.core.communication.PgwCardScanEnabledResponse
import com.selviren.mobile.sdk.core.communication.PgwCardScanResponse
import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.di.a
import com.selviren.mobile.sdk.core.log.b
import com.selviren.mobile.sdk.core.util.ParserUtil
import com.selviren.mobile.sdk.core.webview.clients.BaseWebViewClient
import java.io.ByteArrayInputStream

/**
 * An abstract WebView client with basic PGW-specific native code integration.
 */
internal abstract class PgwWebViewClient(parentComponent: SdkComponent) : BaseWebViewClient(parentComponent) {

    val klarnaDomains = arrayOf("selviren.com", "klarna.net", "klarnacdn.net")

    abstract fun handleCardScanningEnabled(cardScanRequestId: String?): WebResourceResponse?
    abstract fun handleScanCardNoAndExpiration(cardScanRequestId: String?): WebResourceResponse?

    /**
     * Intercept PGW calls to native code using [shouldInterceptRequest] with a url.
     * @param view The [WebView] that is initiating the callback.
     * @param url The url to be intercepted which should match the PGW to native bridge.
     * @return A [WebResourceResponse] with the json result, or the default response if the request is passed on.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // Passing a null request makes isValidOrigin return false, so this overload never answers
        // a bridge call and always falls through to super.
        val response = handlePgwRequest(url, null)
        if (response != null) {
            return response
        }
        return super.shouldInterceptRequest(view, url)
    }

    private fun handlePgwRequest(url: String?, request: WebResourceRequest?): WebResourceResponse? {
        try {
            // Since all parts of the request are derived from the url we can parse it for all code paths.
            val urlParsed = Uri.parse(url)

            // The cheap substring test runs before origin validation. Both must pass before a path
            // segment is dispatched.
            if (url?.contains("pgw-in-app-sdk-bridge") == true && isValidOrigin(request, urlParsed)) {
                when {
                    // If both segments are present, scanCardNoAndExpiration wins because it is
                    // checked first.
                    urlParsed.pathSegments.contains("scanCardNoAndExpiration") -> {
                        val cardScanRequestId = urlParsed.getQueryParameter("id")
                        return handleScanCardNoAndExpiration(cardScanRequestId)
                    }

                    urlParsed.pathSegments.contains("cardScanningEnabled") -> {
                        val cardScanRequestId = urlParsed.getQueryParameter("id")
                        return handleCardScanningEnabled(cardScanRequestId)
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Any exception, including one thrown by the abstract handlers, is logged and
            // reported. Returning null then lets the WebView load the request normally.
            val message = "Failed to parse url for pgw, exception: ${throwable.message}"
            b(message)
            a(a("failedToProcessCardScanning", message))
        }

        return null
    }

    /**
     * Intercept PGW calls to native code using [shouldInterceptRequest] with a [WebResourceRequest].
     * @param view The [WebView] that is initiating the callback.
     * @param request The request to be intercepted which should match the PGW to native bridge.
     * @return A [WebResourceResponse] with the result, or the default response if the request is passed on.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString()
        val response = handlePgwRequest(url, request)
        if (response != null) {
            return response
        }
        return super.shouldInterceptRequest(view, request)
    }

    private fun isValidOrigin(request: WebResourceRequest?, urlParsed: Uri): Boolean {
        if (request == null) {
            return false
        }

        try {
            val originList = mutableListOf<String>()

            val referrerUrl =
                runCatching { Uri.parse(request.requestHeaders["Referer"]) }.getOrNull()
            // A missing or unparsable Referer becomes null through runCatching, so the request is
            // rejected. The Referer must be https and have a host.
            if (referrerUrl?.host == null || !referrerUrl.isHttpsUri()) {
                return false
            } else {
                originList.add(referrerUrl.host!!)
            }

            // The origin query parameter is optional. When it is absent, parsing fails to null and
            // the check is skipped. When present, it must also be an https URL with a Klarna host.
            val originUrl = runCatching { Uri.parse(urlParsed.getQueryParameter("origin")) }.getOrNull()

            if (originUrl != null) {
                if (originUrl.host == null || !originUrl.isHttpsUri()) {
                    return false
                } else {
                    originList.add(originUrl.host!!)
                }
            }

            if (originList.isEmpty()) {
                return false
            }

            // Every host must be one of the Klarna domains or a subdomain of one.
            if (originList.any { domain -> klarnaDomains.none { domain == it || domain.endsWith(".$it") } }) {
                return false
            }

            return true
        } catch (throwable: Throwable) {
            val message = "Failed to parse the origin url in pgw request, exception: ${throwable.message}"
            b(message)
            a(a("failedToParseOriginCardScanning", message))
            return false
        }
    }

    private fun Uri?.isHttpsUri(): Boolean {
        return this?.scheme == "https"
    }

    protected fun createCardScanEnabledResponse(
        cardScanRequestId: String?,
        supported: Boolean
    ): WebResourceResponse? {
        // This stays null if building or serializing fails, which passes the request on.
        var response: WebResourceResponse? = null

        runCatching {
            val responseJson = PgwCardScanEnabledResponse(cardScanRequestId, supported)
            val json = ParserUtil.a(responseJson)
            val data = ByteArrayInputStream(json.toByteArray())
            response = WebResourceResponse("application/json", "utf-8", data)
        }.onFailure { throwable ->
            val message = "Failed to create card scan enabled response, exception: ${throwable.message}"
            b(message)
            a(
                a(
                    "failedToCheckIfCardScanningIsSupported",
                    message
                )
            )
        }

        return response
    }

    protected fun createCardScanResponse(id: String?, result: PgwCardScanResponse?): WebResourceResponse? {
        // The id is added in the base class as it's the same for all card scanning responses.
        result?.e(id)

        var response: WebResourceResponse? = null

        runCatching {
            val json = ParserUtil.a(result ?: PgwCardScanResponse(id, null, null, null, null))
            // The JSON string is already built, so clearing the result's fields here does not
            // change the response body.
            result?.e(null)
            result?.b(null)
            result?.c(null)
            result?.d(null)
            result?.a(null)
            val data = ByteArrayInputStream(json.toByteArray())
            response = WebResourceResponse("application/json", "utf-8", data)
        }.onFailure { throwable ->
            val message = "Failed to create card scanning response, exception: ${throwable.message}"
            b(message)
            a(
                a(
                    "failedToProcessCardScanning",
                    message
                )
            )
        }

        return response
    }
}
