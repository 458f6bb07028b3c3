package com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model

import com.selviren.mobile.sdk.core.webview.WebViewRole

/**
 * A dataclass which describes the request to resize the WebView with a specified height for the given WebViewRole.
 *
 * Height is passed on unchanged; the messenger builds this only with a FULLSCREEN role.
 */
internal data class ResizeFullscreenRequest(
    /** Height to resize the WebView */
    val height: Float,
    /** The WebViewRole instance */
    val role: WebViewRole
)
