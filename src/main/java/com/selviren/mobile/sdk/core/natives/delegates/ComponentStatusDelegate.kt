/*
 * Logs each componentStatus message to the console and turns it into an info analytics event;
 * nothing is sent back to the page.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * Records the pages' `componentStatus {component, status}` reports as analytics events.
 */
internal class ComponentStatusDelegate(analyticsLoggerDelegate: AnalyticsLoggerDelegate?) : NativeFunctionsDelegate {
    /**
     * Held weakly; once the logger is collected, only the console line is written.
     */
    private val analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)

    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "componentStatus"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        logd("Component ${message.sender} status: ${message.params}")
        // The sender is added as an extra, and because the later pair wins in Map plus, it
        // overwrites any page parameter also named sender.
        analyticsLoggerDelegate?.logEvent(AnalyticsEvent.infoBuilder("componentStatus").addExtra(message.params + ("sender" to message.sender)))
    }
}
