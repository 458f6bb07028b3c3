/*
 * Parses a URI into an intent and starts it as a browsable link. A failure is logged and reported
 * as an analytics event instead of being thrown.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.log.loge
import java.net.URISyntaxException

/**
 * Opens a URI (including `intent:` URIs) in the app that handles it, optionally only in
 * [packageName]. False, with the named error event, when no app handles it or it does not parse.
 */
internal fun Context.startActivityForUri(
    uri: String,
    packageName: String?,
    webView: WebView?,
    notFoundEventName: String,
    syntaxErrorEventName: String,
    analyticsLoggerDelegate: AnalyticsLoggerDelegate?
): Boolean {
    val (eventName, message) = try {
        // URI_INTENT_SCHEME also reads intent: URIs and their extras.
        val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing the component and selector drops any explicit target the URI named, so only
            // the action, data, category and optional package choose the app.
            component = null
            selector = null
            packageName?.let { setPackage(it) }
            // Starting an activity from a context that wraps no Activity needs a new task.
            if (findActivity() == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        // Returns straight out of the function; only the catch branches build the event name and
        // message. Other exceptions, such as SecurityException, are not caught here.
        return true
    } catch (e: ActivityNotFoundException) {
        notFoundEventName to "No activity found for $uri"
    } catch (e: URISyntaxException) {
        syntaxErrorEventName to "Failed to parse $uri: ${e.message}"
    }
    (webView ?: this).loge(message)
    // The event carries the failing URI under "url".
    analyticsLoggerDelegate?.logEvent(createErrorEvent(eventName, message).addExtra("url" to uri))
    return false
}
