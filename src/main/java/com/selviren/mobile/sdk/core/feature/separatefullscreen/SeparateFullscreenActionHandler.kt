/*
 * Forwards separate-fullscreen requests from the messenger to a SeparateFullscreenController and
 * returns that controller's Result unchanged. The controller and the analytics delegate are both
 * held through WeakReferenceDelegate, so either may read as null. Every method follows one
 * pattern: a null controller reports a missing-controller event tagged with that method's own
 * name, then returns a failure carrying the same message.
 */
package com.selviren.mobile.sdk.core.feature.separatefullscreen

import com.selviren.mobile.sdk.core.action.ActionHandler
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model.LoadFullscreenRequest
import com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model.ResizeFullscreenRequest
import com.selviren.mobile.sdk.core.feature.separatefullscreen.action.model.ShowFullscreenRequest
import com.selviren.mobile.sdk.core.natives.fullscreen.separate.SeparateFullscreenController
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage

/**
 * Handles the actions performed by the [SeparateFullscreenActionMessenger] by executing logic on the [SeparateFullscreenController].
 *
 * @property separateFullscreenController The feature specific controller responsible for executing the feature logic.
 * @property analyticsLoggerDelegate The analytics logger interface used to report errors and events.
 */
internal class SeparateFullscreenActionHandler(
    separateFullscreenController: SeparateFullscreenController,
    analyticsLoggerDelegate: AnalyticsLoggerDelegate?
) : ActionHandler {

    /**
     * Read afresh on each call, and no method caches it; the null-safe calls below exist because
     * this property can yield null.
     */
    private val separateFullscreenController by WeakReferenceDelegate(separateFullscreenController)
    override val analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)

    /**
     * One shared text for both the analytics event and the failure Result, so callers see the same
     * message the event records.
     */
    private val controllerMissingMessage =
        "SeparateFullscreenController is null"

    fun hideFullscreen(): Result<Unit> {
        return (separateFullscreenController?.hideSeparateFullscreen()
            ?: run {
                // The second argument names the operation in the event; each method passes its own
                // tag, so keep them distinct when adding methods.
                sendMissingControllerEvent(controllerMissingMessage, "handleHideFullscreen")
                failureWithMessage(controllerMissingMessage)
            })
    }

    fun loadFullscreen(request: LoadFullscreenRequest): Result<Unit> {
        return (separateFullscreenController?.loadSeparateFullscreenUrl(url = request.url)
            ?: run {
                sendMissingControllerEvent(controllerMissingMessage, "handleLoadFullscreen")
                failureWithMessage(controllerMissingMessage)
            })
    }

    fun showFullscreen(request: ShowFullscreenRequest): Result<Unit> {
        return (separateFullscreenController?.showSeparateFullscreen(configuration = request.configuration)
            ?: run {
                sendMissingControllerEvent(controllerMissingMessage, "handleShowFullscreen")
                failureWithMessage(controllerMissingMessage)
            })
    }

    fun resizeFullscreen(request: ResizeFullscreenRequest): Result<Unit> {
        // Height is passed on unchanged and the request's role is not forwarded; the messenger has
        // already made sure the role is FULLSCREEN.
        return (separateFullscreenController?.heightChangedTo(height = request.height)
            ?: run {
                sendMissingControllerEvent(controllerMissingMessage, "handleResizeFullscreen")
                failureWithMessage(controllerMissingMessage)
            })
    }
}
