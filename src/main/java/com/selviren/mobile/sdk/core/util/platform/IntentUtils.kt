/*
 * Starts activities without throwing and checks how intents resolve and which redirect URIs this
 * app declares. Failed starts are logged and sent as analytics events. Redirect checks query the
 * package manager, limited to this app's own package and to browsable VIEW activities. A redirect
 * intent passes the sanitization check only when it carries data.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.app.PackageNameProvider
import com.selviren.mobile.sdk.core.util.failureWithMessage

/**
 * Starts intents without throwing and tells which ones the device can serve.
 */
internal object IntentUtils {
    /**
     * The URI the authentication browser's redirects come back to: `<package>://authentication`.
     */
    fun getAuthenticationRedirectUri(): String? = PackageNameProvider.getPackageName()?.let { "$it://authentication" }

    /**
     * True when the package manager finds an activity that matches the intent.
     */
    fun isIntentResolvable(context: Context, intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null

    /**
     * False, with an error event, when the intent could not be started.
     */
    fun startActivitySafe(context: Context, intent: Intent, analyticsLoggerDelegate: AnalyticsLoggerDelegate?): Boolean =
        try {
            // Any Throwable is caught, including a missing activity or a SecurityException, and
            // the caller gets false.
            context.startActivity(intent)
            true
        } catch (t: Throwable) {
            val message = "Failed to start activity: ${t.message}"
            loge(message)
            analyticsLoggerDelegate?.logEvent(createErrorEvent("failedToStartActivity", message))
            false
        }

    /**
     * A redirect intent is let through only when it carries a data URI.
     */
    fun checkRedirectResultIntentSanitization(intent: Intent?): Result<Intent> =
        if (intent?.data == null) failureWithMessage("The redirect intent has no data URI.") else Result.success(intent)

    /**
     * Whether an activity of this app opens [url] as a browsable VIEW link.
     */
    fun isReturnURLConfigured(context: Context, url: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return false)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.packageName)
        return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }

    /**
     * Whether this app declares [activityClassName] as the browsable VIEW target of [uri].
     */
    fun isRedirectUriConfiguredForActivity(context: Context, uri: Uri, activityClassName: String): Boolean {
        // Compares the fully qualified class name, so "com.example.ReturnActivity" matches and
        // "ReturnActivity" does not.
        val intent = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.packageName)
        return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            .any { it.activityInfo?.name == activityClassName }
    }
}
