/*
 * Turns a web view into three nullable entries under the webView prefix.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import android.webkit.WebView
import com.selviren.mobile.sdk.core.natives.models.SDKWebViewType
import com.selviren.mobile.sdk.core.util.getInstanceID

/**
 * A web view's kind, instance and loaded URL, read when the payload is made.
 */
internal data class WebViewPayload(
    val type: SDKWebViewType?,
    val instanceId: String?,
    val url: String?
) : AnalyticsPayload {
    override val identifier: String = "webView"

    override fun payload(): Map<String, String?> =
        mapOf("type" to type?.name, "instanceId" to instanceId, "url" to url)

    companion object {
        // A null web view gives a null id and URL. The type comes only from the caller, and
        // AnalyticsEvent.Builder.with passes null for it.
        fun from(webView: WebView?, componentType: SDKWebViewType?): WebViewPayload =
            WebViewPayload(componentType, webView?.getInstanceID(), webView?.url)
    }
}
