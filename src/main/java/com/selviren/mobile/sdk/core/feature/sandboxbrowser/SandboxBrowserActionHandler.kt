package com.selviren.mobile.sdk.core.feature.sandboxbrowser

import com.selviren.mobile.sdk.core.action.ActionHandler
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.feature.sandboxbrowser.action.model.ShowSandboxBrowserRequest
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage

/**
 * Handles actions related to the Sandbox Browser.
 * This class is responsible for processing requests specific to showing the sandbox browser.
 */
internal class SandboxBrowserActionHandler(
    sandboxBrowserController: SandboxBrowserController,
    analyticsLoggerDelegate: AnalyticsLoggerDelegate?
) : ActionHandler {

    override val analyticsLoggerDelegate: AnalyticsLoggerDelegate? by WeakReferenceDelegate(analyticsLoggerDelegate)
    /**
     * Held weakly, so the controller can be collected before a request arrives.
     */
    private val controller: SandboxBrowserController? by WeakReferenceDelegate(sandboxBrowserController)
    private val nullControllerMessage = "SandboxBrowserActionHandler is null"

    /**
     * Handles a request to show the sandbox browser.
     *
     * @param request The request object containing the URL to be displayed in the sandbox browser.
     * @return A [Result] indicating the success or failure of showing the browser.
     */
    fun handleShowSandboxBrowserRequest(request: ShowSandboxBrowserRequest): Result<Unit> {
        // A collected controller gives a failure result rather than an exception. The same text is
        // used for the analytics event and the failure message.
        val result = controller?.showSandboxBrowser(request.url)
            ?: run {
                sendMissingControllerEvent(nullControllerMessage, ::handleShowSandboxBrowserRequest.name)
                failureWithMessage<Unit>(nullControllerMessage)
            }
        return result
    }
}
