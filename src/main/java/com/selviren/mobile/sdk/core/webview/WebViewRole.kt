/*
 * Gives each web view one of three roles and maps each role to the SDK web view type of the same
 * meaning.
 */
package com.selviren.mobile.sdk.core.webview

import com.selviren.mobile.sdk.core.natives.models.SDKWebViewType

/**
 * What a web view registered with the SDK is for: a component's own view, the separate fullscreen,
 * or the internal browser.
 */
internal enum class WebViewRole {
    PRIMARY, FULLSCREEN, INTERNAL_BROWSER;

    fun toSDKWebViewType(): SDKWebViewType = when (this) {
        // PRIMARY is reported as MAIN; the other two keep their names.
        PRIMARY -> SDKWebViewType.MAIN
        FULLSCREEN -> SDKWebViewType.FULLSCREEN
        INTERNAL_BROWSER -> SDKWebViewType.INTERNAL_BROWSER
    }
}
