/*
 * Gives every SDK page a web view with scripts and DOM storage switched on, tagged with its
 * integration. The lint suppressions cover enabling JavaScript and a constructor that layout
 * inflation cannot call.
 */
package com.selviren.mobile.sdk.core.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import com.selviren.mobile.sdk.core.integration.Integration

/**
 * The web view the SDK's components load their pages in, for the given integration: scripts and
 * DOM storage on.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
internal class KlarnaWebView(context: Context, val integrationDetails: Integration?) : WebView(context) {
    init {
        // The settings are applied in init, so they hold before any page loads.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
