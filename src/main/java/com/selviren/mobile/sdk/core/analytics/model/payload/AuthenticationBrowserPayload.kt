/*
 * Reports whether an authentication browser is available, together with the URL and redirect URI,
 * as analytics data.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

internal class AuthenticationBrowserPayload(
    private val url: String?,
    private val authenticationBrowserSupported: Boolean,
    private val redirectUri: String?
) : AnalyticsPayload {

    override val identifier: String = "authenticationBrowser"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "url" to url,
            "isAuthenticationBrowserSupported" to authenticationBrowserSupported.toString(),
            "authenticationBrowserRedirectUri" to redirectUri
        )
    }

    companion object {
        /**
         * Support is inferred only from whether packageName is non-null. The package name itself
         * is not stored.
         */
        fun from(url: String?, packageName: String?, redirectionUrl: String?) =
            AuthenticationBrowserPayload(url, packageName != null, redirectionUrl)
    }
}
