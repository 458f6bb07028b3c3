/*
 * Forwards internal browser show and hide requests to an InternalBrowserController held through
 * WeakReferenceDelegate. Each method reads the controller, passes the request fields on and
 * returns the controller's Result unchanged. When the controller is null, it logs a
 * missing-controller event tagged with the operation name and returns a failure carrying a fixed
 * message.
 */
package com.selviren.mobile.sdk.core.feature.internalbrowser

import com.selviren.mobile.sdk.core.action.ActionHandler
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.CloseInternalBrowserResponse
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.HideInternalBrowserRequest
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.InternalBrowserCloseType
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.ShowInternalBrowserRequest
import com.selviren.mobile.sdk.core.natives.browser.InternalBrowserController
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage

internal class InternalBrowserActionHandler constructor(
    internalBrowserController: InternalBrowserController,
    delegate: AnalyticsLoggerDelegate?
) : ActionHandler {
    /**
     * Both methods read this on every call and treat null as a failure rather than throwing.
     */
    val controller: InternalBrowserController? by WeakReferenceDelegate(internalBrowserController)
    override val analyticsLoggerDelegate: AnalyticsLoggerDelegate? by WeakReferenceDelegate(delegate)
    private val missingControllerMessage = "InternalBrowserController is null"

    fun openInternalBrowser(
        request: ShowInternalBrowserRequest,
        onCloseInternalBrowser: (Result<CloseInternalBrowserResponse>, InternalBrowserCloseType) -> Unit
    ): Result<Unit> {
        // The close callback goes to the controller unchanged; this method never invokes it
        // itself.
        return controller?.openInternalBrowser(
            request.url,
            request.hideOnUrls,
            request.source,
            onCloseInternalBrowser = onCloseInternalBrowser
        )
            ?: run {
                // The second argument names the operation, so the event shows which request found
                // no controller.
                sendMissingControllerEvent(missingControllerMessage, "handleShowInternalBrowser")
                failureWithMessage(missingControllerMessage)
            }
    }

    fun closeInternalBrowser(request: HideInternalBrowserRequest): Result<Unit> {
        return controller?.closeInternalBrowser(request.source)
            ?: run {
                sendMissingControllerEvent(missingControllerMessage, "handleHideInternalBrowser")
                failureWithMessage(missingControllerMessage)
            }
    }
}
