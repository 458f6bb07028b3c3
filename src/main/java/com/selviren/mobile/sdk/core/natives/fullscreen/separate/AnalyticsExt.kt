package com.selviren.mobile.sdk.core.natives.fullscreen.separate

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ResultPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.general.URLPayload
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.ParserUtil
import kotlinx.serialization.encodeToString
import kotlin.Result

/**
 * Extension to log an [AnalyticsEvent] via the [AnalyticsLoggerDelegate] obtained from the [DependencyContainer].
 *
 * @param builder The [AnalyticsEvent.Builder] to log.
 */
internal fun SeparateFullscreenController.logAnalyticEvent(builder: AnalyticsEvent.Builder) {
    // With no container or no delegate the event is dropped without any log.
    dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(builder)
}

/**
 * Error event analytic: failedToShowSeparateFullscreen
 * @param errorMessage The message that will describe the error.
 * @param fullscreenConfiguration The [FullscreenConfiguration] that will be used to describe situation when error happened.
 */
internal fun SeparateFullscreenController.sendFailedToShowSeparateFullscreenEvent(errorMessage: String, fullscreenConfiguration: FullscreenConfiguration) {
    // Reported even if the configuration cannot be serialized, so the failure itself is never
    // lost.
    val builder = createErrorEvent(
        "failedToShowSeparateFullscreen",
        errorMessage
    )
    // The configuration is attached as serialized text, or null if serialization fails
    val fullscreenConfigurationString: String? = try {
        ParserUtil.json.encodeToString(fullscreenConfiguration)
    } catch (t: Throwable) {
        ParserUtil.loge("Failed to serialize object to string: ${t.message}")
        // On failure the extra is still added, with a null value, so the key is always present.
        null
    }
    // The serialized configuration goes in as an extra beside the error message.
    logAnalyticEvent(builder.addExtra("fullscreenConfiguration" to fullscreenConfigurationString))
}

/**
 * Event analytic: [Analytics.Event.SEPARATE_FULLSCREEN_HIDE_CALLED]
 */
internal fun SeparateFullscreenController.sendHideCalledEvent() {
    createEvent(
        Analytics.Event.SEPARATE_FULLSCREEN_HIDE_CALLED
    ).apply {
        logAnalyticEvent(this)
    }
}

/**
 * Event analytic: [Analytics.Event.SEPARATE_FULLSCREEN_HIDE_RESULT]
 * @param result The result of the operation; its success is reported.
 */
internal fun SeparateFullscreenController.sendHideResultEvent(result: Result<Any?>) {
    // Only success or failure is reported; a failure's exception is not included.
    createEvent(
        Analytics.Event.SEPARATE_FULLSCREEN_HIDE_RESULT
    ).add(ResultPayload(result.isSuccess)).apply {
        logAnalyticEvent(this)
    }
}

/**
 * Event analytic: [Analytics.Event.SEPARATE_FULLSCREEN_LOAD_URL_CALLED]
 * @param inputUrl The url that will be loaded.
 */
internal fun SeparateFullscreenController.sendLoadUrlCalledEvent(inputUrl: String) {
    createEvent(
        Analytics.Event.SEPARATE_FULLSCREEN_LOAD_URL_CALLED
    ).add(URLPayload(inputUrl)).apply {
        logAnalyticEvent(this)
    }
}

/**
 * Event analytic: [Analytics.Event.SEPARATE_FULLSCREEN_LOAD_URL_RESULT]
 * @param inputUrl The url that will be loaded.
 * @param result The result of the operation; its success is reported.
 */
internal fun SeparateFullscreenController.sendLoadUrlResultEvent(inputUrl: String, result: Result<Any?>) {
    // Carries the same URL as the matching called event, so the two can be paired.
    createEvent(
        Analytics.Event.SEPARATE_FULLSCREEN_LOAD_URL_RESULT
    ).add(URLPayload(inputUrl)).add(ResultPayload(result.isSuccess)).apply {
        logAnalyticEvent(this)
    }
}

/**
 * Event analytic: [Analytics.Event.SEPARATE_FULLSCREEN_RESIZE_CALLED]
 */
internal fun SeparateFullscreenController.sendResizeCalledEvent() {
    createEvent(
        Analytics.Event.SEPARATE_FULLSCREEN_RESIZE_CALLED
    ).apply {
        logAnalyticEvent(this)
    }
}

/**
 * Event analytic: [Analytics.Event.SEPARATE_FULLSCREEN_RESIZE_RESULT]
 * @param result The result of the operation; its success is reported.
 */
internal fun SeparateFullscreenController.sendResizeResultEvent(result: Result<Any?>) {
    // Like the other result events, only the success flag of the result is sent.
    createEvent(
        Analytics.Event.SEPARATE_FULLSCREEN_RESIZE_RESULT
    ).add(ResultPayload(result.isSuccess)).apply {
        logAnalyticEvent(this)
    }
}

/**
 * Event analytic: [Analytics.Event.SEPARATE_FULLSCREEN_SHOW_CALLED]
 */
internal fun SeparateFullscreenController.sendShowCalledEvent() {
    createEvent(
        Analytics.Event.SEPARATE_FULLSCREEN_SHOW_CALLED
    ).apply {
        logAnalyticEvent(this)
    }
}

/**
 * Event analytic: [Analytics.Event.SEPARATE_FULLSCREEN_SHOW_RESULT]
 * @param result The result of the operation; its success is reported.
 */
internal fun SeparateFullscreenController.sendShowResultEvent(result: Result<Any?>) {
    createEvent(
        Analytics.Event.SEPARATE_FULLSCREEN_SHOW_RESULT
    ).add(ResultPayload(result.isSuccess)).apply {
        logAnalyticEvent(this)
    }
}

/**
 * Error event analytic: tryingToShowSeparateFullscreenTwice
 * @param errorMessage The message that will describe the error.
 */
internal fun SeparateFullscreenController.sendShowingSeparateFullscreenTwiceEvent(errorMessage: String) {
    // Logged as an error event rather than a plain one, with no configuration attached.
    createErrorEvent(
        "tryingToShowSeparateFullscreenTwice",
        errorMessage
    ).apply {
        logAnalyticEvent(this)
    }
}
