/*
 * Adds to the web view assets contract a payments wrapper manager and a manual wrapper fetch from
 * a given URL that signals completion through a callback.
 */
package com.selviren.mobile.sdk.core.payments.assets

import com.selviren.mobile.sdk.core.payments.assets.wrapper.PaymentsWrapperManager
import com.selviren.mobile.sdk.core.webview.assets.WebViewAssetsController

internal interface PaymentsAssetsController : WebViewAssetsController {
    val wrapperManager: PaymentsWrapperManager

    fun fetchWrapperManually(url: String, onComplete: () -> Unit)
}
