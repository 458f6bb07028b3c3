package com.selviren.mobile.sdk.core.feature.authenticationbrowser.action.model

import android.net.Uri
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.AuthenticationResult

/**
 * Response type for requests to show an authentication browser.
 * The request can result in either an authentication completion or a redirect received.
 */
internal sealed class ShowAuthenticationBrowserResponse {
    /**
     * value (the message) defaults to null, so a completed authentication may carry no message,
     * while a redirect always carries its Uri.
     */
    class AuthenticationCompleted constructor(
        val result: AuthenticationResult,
        val value: String? = null
    ) : ShowAuthenticationBrowserResponse()

    class RedirectReceived constructor(val redirectUri: Uri) : ShowAuthenticationBrowserResponse()
}
