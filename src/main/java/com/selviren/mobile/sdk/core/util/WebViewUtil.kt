package com.selviren.mobile.sdk.core.util

import android.webkit.CookieManager

/**
 * Web view helpers.
 */
internal object WebViewUtil {
    /**
     * False when the device has no working WebView provider.
     */
    fun isWebViewAvailable(): Boolean = runCatching { CookieManager.getInstance() }.isSuccess
}
