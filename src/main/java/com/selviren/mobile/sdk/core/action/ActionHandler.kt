/*
 * Implementers supply the logger. The default method turns a missing controller into an error
 * analytics event tagged with the calling method's name, and does nothing when the logger is null.
 */
package com.selviren.mobile.sdk.core.action

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent

/**
 * Base of the feature handlers that pass a messenger's requests on to their weakly held controller.
 */
internal interface ActionHandler {
    val analyticsLoggerDelegate: AnalyticsLoggerDelegate?

    /**
     * Logs that the controller was gone when [methodName] was called.
     */
    fun sendMissingControllerEvent(errorMessage: String, methodName: String) {
        analyticsLoggerDelegate?.logEvent(
            createErrorEvent("actionHandlerMissingController", errorMessage).addExtra("methodName" to methodName)
        )
    }
}
