/*
 * Web view assets of post-purchase, which also give access to the post-purchase wrapper's manager.
 */
package com.selviren.mobile.sdk.core.postpurchase.assets

import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.PostPurchaseWrapperManager
import com.selviren.mobile.sdk.core.webview.assets.WebViewAssetsController

internal interface PostPurchaseAssetsController : WebViewAssetsController {
    val wrapperManager: PostPurchaseWrapperManager
}
