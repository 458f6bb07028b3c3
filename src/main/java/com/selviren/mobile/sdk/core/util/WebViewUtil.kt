package com.selviren.mobile.sdk.core.util

import android.webkit.CookieManager
import android.webkit.WebView
import com.selviren.mobile.sdk.core.util.platform.evaluateJavascriptCompat
import org.json.JSONObject

/**
 * Web view helpers.
 */
internal object WebViewUtil {
    /**
     * False when the device has no working WebView provider.
     */
    fun isWebViewAvailable(): Boolean = runCatching { CookieManager.getInstance() }.isSuccess

    /**
     * Lets the page of [webView] know the origin the SDK's requests carry, as `window.__KlarnaInAppSDKOrigin`.
     */
    fun injectOrigin(webView: WebView, sdkOrigin: String) =
        webView.evaluateJavascriptCompat("window.__KlarnaInAppSDKOrigin = ${JSONObject.quote(sdkOrigin)};")
}
