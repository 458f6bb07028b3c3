/*
 * Carries the URL for a request to show the sandbox browser.
 */
package com.selviren.mobile.sdk.core.feature.sandboxbrowser.action.model

internal data class ShowSandboxBrowserRequest(
    val url: String
)
