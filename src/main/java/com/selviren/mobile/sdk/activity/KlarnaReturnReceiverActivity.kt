/*
 * Receives the return to the app, records what it can about that start and closes at once without
 * launching anything. onCreate logs a received event. It then either flags a start for a result,
 * or checks for multiple tasks and runs the IntentUtils check, reporting only failures. Any
 * exception in that work is swallowed, and onCreate, onNewIntent and onResume all call finish. The
 * companion builds the return URL from a string-resource scheme and the package name.
 */
package com.selviren.mobile.sdk.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selviren.mobile.sdk.R
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.b
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ActivityPayload
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.app.PackageNameProvider
import com.selviren.mobile.sdk.core.util.platform.IntentUtils
import com.selviren.mobile.sdk.core.util.platform.appHasMultipleTasks
import com.selviren.mobile.sdk.core.util.platform.calledForResult

/**
 * This activity is used like a broadcast receiver for the intent of return back.
 * The Activity doesn't actually show anything to the user, just is empty, and
 * finishes right away.
 */
internal class KlarnaReturnReceiverActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Wrapping all logging and checks means a failure in any of them cannot keep the activity
        // from reaching finish().
        try {
            val analyticsTracker = b(null, null)

            // Logged before the for-result check, so every start that gets this far records this
            // event.
            analyticsTracker.logAnalyticEvent(Analytics.Event.RETURN_RECEIVER_RECEIVED_INTENT.createEvent())

            // A start for a result is reported with the caller's class name and activity payload,
            // and the intent check is skipped.
            if (calledForResult()) {
                val logMessage =
                    "KlarnaReturnReceiverActivity was started for a result unexpectedly by ${callingActivity?.className}"
                logd(this, logMessage)
                analyticsTracker.logAnalyticEvent(
                    AnalyticsEvent.errorBuilder("returnReceiverCalledForResult", logMessage)
                        .add(ActivityPayload.from(this))
                )
            } else {
                // Log as error if the app has multiple tasks.
                if (appHasMultipleTasks()) {
                    // Logged at error level, but processing continues with the intent check.
                    val message = "Detected multiple tasks."
                    loge(this, message)
                    analyticsTracker.logAnalyticEvent(
                        AnalyticsEvent.errorBuilder("returnReceiverMultipleTasksDetected", message)
                    )
                }

                // Sanitize the activity's intent
                val sanitizeIntentResult = IntentUtils.checkRedirectResultIntentSanitization(intent)
                // Unlike the redirect receivers, a successful check leads to nothing further, and
                // only a failure is reported.
                sanitizeIntentResult.exceptionOrNull()?.also { throwable ->
                    val logMessage = throwable.message ?: "KlarnaReturnReceiverActivity was created but its intent is not sanitized." +
                            "Source: ${callingActivity?.className ?: null}"
                    logd(this, logMessage)
                    analyticsTracker.logAnalyticEvent(
                        AnalyticsEvent.errorBuilder(
                            "returnReceiverCalledWithUnsanitizedIntent",
                            logMessage
                        ).add(ActivityPayload.from(this))
                    )
                }
            }
        } catch (exception: Exception) {
            // Failures are ignored; the activity is finished in any case.
        }

        // Runs after the try/catch, so it is reached whether or not an exception was thrown.
        finish()
    }

    /**
     * A reused instance that gets a new intent closes again without logging anything.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finish()
    }

    /**
     * Finishing again on resume means the activity closes even if it comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        finish()
    }

    companion object {
        private fun mergeSchemeAndPackageName(scheme: String, packageName: String) = "$scheme://$packageName"

        // Return URL in the form "<scheme>://<package name>"
        val returnUrl: String
            get() {
                // Null when getApplication() returns null. In that case the fixed fallback scheme
                // below is used instead of the string resource.
                val context = KlarnaMobileSDKCommon.getApplication()?.applicationContext
                val scheme =
                    context?.let { it.getString(R.string.klarna_mobile_sdk_return_url_scheme) }
                        ?: "klarna-mobile-sdk-return"
                return mergeSchemeAndPackageName(scheme, PackageNameProvider.getPackageName().orEmpty())
            }
    }
}
