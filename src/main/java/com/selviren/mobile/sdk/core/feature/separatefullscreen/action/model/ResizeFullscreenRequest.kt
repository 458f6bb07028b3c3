package com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model

import com.selviren.mobile.sdk.core.webview.WebViewRole

/**
 * Height is passed on unchanged; the messenger builds this only with a FULLSCREEN role.
 */
internal data class ResizeFullscreenRequest(
    val height: Float,
    val role: WebViewRole
)
