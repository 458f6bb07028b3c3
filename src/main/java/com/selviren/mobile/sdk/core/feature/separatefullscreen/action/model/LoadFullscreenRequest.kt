package com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model

/**
 * A dataclass which describes the request to load the WebView with a URL for the Fullscreen views.
 *
 * The messenger builds this only after rejecting a null or blank url.
 */
internal data class LoadFullscreenRequest(
    /** The URL used to load the WebView */
    val url: String
)
