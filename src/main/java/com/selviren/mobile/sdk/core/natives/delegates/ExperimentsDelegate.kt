/*
 * Turns an experiments message into one experimentsReceived info event in the integration's
 * analytics, without replying to the page.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * Records the experiments a page runs (`experiments {name: variant, ...}`) with the integration's
 * analytics.
 */
internal class ExperimentsDelegate(dependencyContainer: DependencyContainer?) : NativeFunctionsDelegate {
    /**
     * Held weakly; with the container gone, the message is dropped without any event.
     */
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "experiments"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(
            AnalyticsEvent.infoBuilder("experimentsReceived").addExtra(message.params.mapKeys { "experiment.${it.key}" })
        )
    }
}
