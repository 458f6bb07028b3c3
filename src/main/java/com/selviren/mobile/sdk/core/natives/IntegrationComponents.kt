package com.selviren.mobile.sdk.core.natives

import android.webkit.WebView
import java.lang.ref.WeakReference

/**
 * The views an integration hands to its CommonSDKController.
 */
internal class IntegrationComponents(val webView: WeakReference<WebView?>)
