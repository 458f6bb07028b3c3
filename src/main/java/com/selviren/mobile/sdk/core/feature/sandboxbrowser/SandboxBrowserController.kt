/*
 * Opens a URL in a custom tabs browser when the sandbox browser messenger asks, after checking the
 * URL, then the current activity, then custom tabs support. provideActionMessenger wires up a
 * messenger and a handler that call back into showSandboxBrowser, and the messenger turns its
 * Result into a response. Collaborators come from a weakly held dependency container and are
 * looked up again on each call. Each failure path logs an error, records an error event and a
 * result event with success false, then returns a failure whose message becomes the response text.
 */
package com.selviren.mobile.sdk.core.feature.sandboxbrowser

import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ResultPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.general.URLPayload
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage
import com.selviren.mobile.sdk.core.util.platform.CustomTabsUtil
import com.selviren.mobile.sdk.core.util.platform.UrlSafetyUtil

/**
 * This class allows showing a URL in a sandboxed browser opened through custom tabs.
 */
internal class SandboxBrowserController(dependencyContainer: DependencyContainer?) : FeatureActionController {

    /**
     * Held weakly, so once the container is collected every lookup below yields null: the activity
     * check fails and analytics events are dropped.
     */
    private val dependencyContainer: DependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    /**
     * Returns the [ActionMessenger] for the SandboxBrowserController.
     */
    override fun provideActionMessenger(): ActionMessenger {
        // The handler gets this controller and the messenger gets the handler, so messages reach
        // showSandboxBrowser through both; the analytics delegate is fetched twice, once for each
        // object.
        return SandboxBrowserActionMessenger(
            SandboxBrowserActionHandler(this, dependencyContainer?.provideAnalyticsLoggerDelegate()),
            dependencyContainer?.provideAnalyticsLoggerDelegate()
        )
    }

    /**
     * Shows the sandbox browser with the given URL. It checks if the URL is safe and if custom tabs are available.
     * If any of the checks fail, it returns a failure result with an error message.
     * If successful, it opens the URL in the sandboxed browser.
     */
    fun showSandboxBrowser(url: String): Result<Unit> {
        // Logged before any check, so a call event is recorded even for URLs rejected below.
        logShowCalled(url)

        // Checked first and given its own error name, so unsafe URLs can be told apart in
        // analytics from the later failures, which share one name and differ only in message.
        if (!UrlSafetyUtil.isSafe(url)) {
            val message = "URL is unsafe."
            loge(message)
            logErrorEvent("failedToShowSandboxedInternalBrowserUnsecureUrl", message, url)
            val result = failureWithMessage<Unit>(message)
            logShowResult(url, result.isSuccess)
            return result
        }

        val viewManager = dependencyContainer?.provideViewManager()
        val activity = viewManager?.getActivity()

        // A null container or view manager also lands here, because activity is then null.
        if (activity == null) {
            val message = "Failed to find an Activity to open custom tabs."
            loge(message)
            logErrorEvent("failedToShowSandboxedInternalBrowser", message, url)
            val result = failureWithMessage<Unit>(message)
            logShowResult(url, result.isSuccess)
            return result
        }

        // Needs the activity as its argument, which is why it runs after the activity check.
        if (CustomTabsUtil.isCustomTabsAvailable(activity).not()) {
            val message = "Found no package that can open custom tabs."
            loge(message)
            logErrorEvent("failedToShowSandboxedInternalBrowser", message, url)
            val result = failureWithMessage<Unit>(message)
            logShowResult(url, result.isSuccess)
            return result
        }

        val controller = dependencyContainer?.provideCustomTabsController()
        // No integration hint is passed to custom tabs.
        if (controller?.openCustomTabs(activity, url = url, forDiagnosticPurposes = false, rawHint = null) == false) {
            val message = "Failed to open custom tabs."
            loge(message)
            logErrorEvent("failedToShowSandboxedInternalBrowser", message, url)
            val result = failureWithMessage<Unit>(message)
            logShowResult(url, result.isSuccess)
            return result
        }

        return Result.success(Unit)
    }

    private fun logShowCalled(url: String) {
        createEvent(Analytics.Event.SANDBOX_BROWSER_SHOW_CALLED)
            .add(URLPayload(url = url))
            .let(::logAnalyticsEvent)
    }

    private fun logShowResult(url: String, success: Boolean) {
        createEvent(Analytics.Event.SANDBOX_BROWSER_SHOW_RESULT)
            .add(URLPayload(url = url))
            .add(ResultPayload(success))
            .let(::logAnalyticsEvent)
    }

    private fun logErrorEvent(error: String, errorMessage: String, url: String) {
        createErrorEvent(error, errorMessage)
            .add(URLPayload(url = url))
            .let(::logAnalyticsEvent)
    }

    private fun logAnalyticsEvent(builder: AnalyticsEvent.Builder) {
        // Drops the event without notice when the container or its delegate is absent.
        dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(builder)
    }
}
