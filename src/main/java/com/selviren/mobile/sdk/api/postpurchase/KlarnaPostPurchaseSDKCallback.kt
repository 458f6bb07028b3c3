/*
 * Each of the four methods receives the calling post-purchase SDK instance, plus the render
 * outcome or the error where the step has one.
 */
package com.selviren.mobile.sdk.api.postpurchase

/**
 * The app's callback for the post-purchase SDK's answers and errors.
 */
interface KlarnaPostPurchaseSDKCallback {
    fun onInitialized(postPurchaseSDK: KlarnaPostPurchaseSDK)

    fun onAuthorizeRequested(postPurchaseSDK: KlarnaPostPurchaseSDK)

    fun onRenderedOperation(postPurchaseSDK: KlarnaPostPurchaseSDK, renderResult: KlarnaPostPurchaseRenderResult)

    fun onError(postPurchaseSDK: KlarnaPostPurchaseSDK, error: KlarnaPostPurchaseError)
}
