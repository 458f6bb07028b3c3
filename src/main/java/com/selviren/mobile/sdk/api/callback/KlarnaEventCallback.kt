/*
 * Given to the hybrid SDK's non-deprecated constructor. Events and errors arrive on separate
 * methods, each with the view they came from.
 */
package com.selviren.mobile.sdk.api.callback

import android.view.View
import com.selviren.mobile.sdk.KlarnaMobileSDKError

/**
 * The app's receiver of the events and errors of the SDK's web pages, with the view they came from.
 */
interface KlarnaEventCallback {
    fun onEvent(view: View, eventName: String, params: Map<String, Any?>)

    fun onErrorOccurred(view: View, error: KlarnaMobileSDKError)
}
