/*
 * Each step's successor is the next entry, wrapping round: REPLACED_OVERLAY, ordinal 3, gives (3 +
 * 1) % 4 = 0, which is INLINE.
 */
package com.selviren.mobile.sdk.core.natives.fullscreen.moving

/**
 * The steps of the moving fullscreen, each with the action that leads out of it; after the last
 * step it starts over.
 */
internal enum class MovingFullscreenState(val nextAction: String) {
    INLINE("replaceWebView"),
    REPLACED_WEBVIEW("moveWebView"),
    MOVED_WEBVIEW("replaceOverlay"),
    REPLACED_OVERLAY("restoreWebView");

    fun next(): MovingFullscreenState = entries[(ordinal + 1) % entries.size]
}
