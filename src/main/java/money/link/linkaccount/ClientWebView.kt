/*
 * Watches every resource request made by a WebView and turns certain URLs into callbacks for the
 * host screen. shouldInterceptRequest asks parseRequest to classify each URL by prefix. A URL
 * starting with redirectUrl ends the session, a legal-policy page shows the back button, and the
 * client host hides it. The redirect's query parameters become a Session, or a failure carrying
 * its "status" parameter, which is handed to sessionComplete. onPageFinished hides the progress
 * bar.
 */
package money.link.linkaccount

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import money.link.linkaccount.model.PaymentStatus
import money.link.linkaccount.model.Session

internal class ClientWebView(
    environment: LinkEnvironment,
    private val progressBar: ProgressBar,
    private val redirectUrl: String,
    private val sessionComplete: (Result<Session>) -> Unit,
    private val toggleBackButton: (Boolean) -> Unit
) : WebViewClient() {
    private val clientUrl = "https://client.${environment.host}"

    /**
     * Prefixes of the legal pages; a URL starting with any of them shows the back button so the
     * user can return to the flow.
     */
    private val policyUrl = arrayListOf(
        "https://${environment.host}/legal/terms-and-conditions",
        "https://${environment.host}/legal/privacy-policy",
        "https://connect2.finicity.com/assets/html/connect-eula.html",
        "https://www.finicity.com/privacy",
        "https://www.dwolla.com/legal/tos"
    )

    override fun onPageFinished(view: WebView?, url: String?) {
        progressBar.visibility = View.GONE
        super.onPageFinished(view, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val (type, result) = parseRequest(request)
        return when (type) {
            ParseRequestType.SESSION_COMPLETE -> {
                result?.let {
                    sessionComplete(it)
                    // The redirect is answered with an empty local response, so it is not fetched
                    // from the network.
                    WebResourceResponse("text/javascript", "utf-8", null)
                }
            }
            ParseRequestType.SHOW_BACK_BUTTON -> {
                // Only the back button changes; the request itself still loads through the default
                // handling.
                toggleBackButton(true)
                super.shouldInterceptRequest(view, request)
            }
            ParseRequestType.HIDE_BACK_BUTTON -> {
                toggleBackButton(false)
                super.shouldInterceptRequest(view, request)
            }
            ParseRequestType.PASS_THRU -> super.shouldInterceptRequest(view, request)
        }
    }

    /**
     * Determines which type of request is being intercepted
     * and does any parsing necessary to extract data to pass up.
     *
     * @return a type and any data parsed
     */
    private fun parseRequest(request: WebResourceRequest?): Pair<ParseRequestType, Result<Session>?> {
        val uri = request?.url ?: return ParseRequestType.PASS_THRU to null
        val url = uri.toString()
        // Order decides overlaps: the redirect check wins over the policy check, which wins over
        // the client-host check.
        return when {
            // Session complete?
            url.startsWith(redirectUrl) -> {
                try {
                    ParseRequestType.SESSION_COMPLETE to Result.success((parseSessionResult(uri)))
                } catch (e: Exception) {
                    // Any exception while building the Session, such as a missing customerId,
                    // becomes a failure built from the "status" parameter.
                    ParseRequestType.SESSION_COMPLETE to Result.failure(parseError(uri))
                }
            }
            // A legal policy has been linked?
            parsePolicy(uri) -> ParseRequestType.SHOW_BACK_BUTTON to null
            // We weren't going through the policy but are entering the client flow?
            parseClientFlow(uri) -> ParseRequestType.HIDE_BACK_BUTTON to null
            else -> ParseRequestType.PASS_THRU to null
        }
    }

    private fun parseSessionResult(url: Uri): Session {
        val customerId = url.getQueryParameter("customerId")
            ?: throw IllegalStateException("customerId not populated in result")
        val paymentId: String? = url.getQueryParameter("paymentId")
        val status: PaymentStatus? = parsePaymentStatus(url)

        return Session(customerId, paymentId, status)
    }

    private fun parsePaymentStatus(url: Uri): PaymentStatus? {
        // An absent or non-numeric paymentStatusCode yields null instead of throwing, leaving the
        // Session's status empty.
        val statusCode = url.getQueryParameter("paymentStatusCode").let { statusString ->
            statusString?.toIntOrNull()?.toInt()
        }
        return statusCode?.let { PaymentStatus.fromInt(it) }
    }

    private fun parseError(redirectUrl: Uri): LinkError {
        // For example, "?status=401" gives LinkError(statusCode = 401), and no status parameter
        // gives a null code.
        val status = redirectUrl.getQueryParameter("status")?.toInt()
        return LinkError(statusCode = status)
    }

    private fun parsePolicy(redirectUrl: Uri): Boolean {
        return policyUrl.any { redirectUrl.toString().startsWith(it) }
    }

    private fun parseClientFlow(url: Uri): Boolean {
        return url.toString().startsWith(clientUrl)
    }
}
