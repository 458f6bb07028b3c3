package com.selviren.mobile.sdk.core.util.platform

import android.content.Context
import android.content.Intent
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.app.PackageNameProvider

/**
 * Starts intents without throwing and tells which ones the device can serve.
 */
internal object IntentUtils {
    /**
     * The URI the authentication browser's redirects come back to: `<package>://authentication`.
     */
    fun getAuthenticationRedirectUri(): String? = PackageNameProvider.getPackageName()?.let { "$it://authentication" }

    fun isIntentResolvable(context: Context, intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null

    /**
     * False, with an error event, when the intent could not be started.
     */
    fun startActivitySafe(context: Context, intent: Intent, analyticsLoggerDelegate: AnalyticsLoggerDelegate?): Boolean =
        try {
            context.startActivity(intent)
            true
        } catch (t: Throwable) {
            val message = "Failed to start activity: ${t.message}"
            loge(message)
            analyticsLoggerDelegate?.logEvent(createErrorEvent("failedToStartActivity", message))
            false
        }
}
