package com.selviren.mobile.sdk.core.feature.authenticationbrowser.action.model

/**
 * Request to show an authentication browser.
 *
 * @property url The URL to open in the authentication browser.
 * @property isEphemeral Whether the browser session should be ephemeral.
 */
internal data class ShowAuthenticationBrowserRequest constructor(val url: String, val isEphemeral: Boolean)
