/*
 * Adapts a nullable hybrid SDK callback to the event-callback interface: events are dropped, and
 * errors are passed on only when they come from a WebView.
 */
package com.selviren.mobile.sdk.core.hybrid

import android.view.View
import android.webkit.WebView
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.callback.KlarnaEventCallback
import com.selviren.mobile.sdk.api.hybrid.KlarnaHybridSDKCallback

internal class HybridSDKCallbackEventCallbackWrapper(
    private val hybridSDKCallback: KlarnaHybridSDKCallback?
) : KlarnaEventCallback {

    override fun onEvent(view: View, eventName: String, params: Map<String, Any?>) {
        // NOOP, not forwarding any event currently
    }

    /**
     * A view that is not a WebView, or a null hybridSDKCallback, makes this a silent no-op.
     */
    override fun onErrorOccurred(view: View, error: KlarnaMobileSDKError) {
        (view as? WebView)
            ?.let {
                hybridSDKCallback?.onErrorOccurred(it, error)
            }
    }
}
