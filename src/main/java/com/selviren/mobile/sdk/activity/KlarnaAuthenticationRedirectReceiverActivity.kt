/*
 * Acts as an invisible stop for an authentication redirect. It reports problems through the object
 * returned by b(null, null) and forwards only a redirect that passes its checks. A start for a
 * result is reported as an error and is never forwarded. Otherwise a multi-task warning may be
 * logged, and IntentUtils checks the incoming intent. A successful check re-sends the intent's
 * data URI to the redirect launcher activity as a browsable VIEW intent, and the activity then
 * finishes.
 */
package com.selviren.mobile.sdk.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.b
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ActivityPayload
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.platform.IntentUtils
import com.selviren.mobile.sdk.core.util.platform.appHasMultipleTasks
import com.selviren.mobile.sdk.core.util.platform.calledForResult

/**
 * This activity is used like a broadcast receiver for the intent of authentication redirect back.
 * The Activity doesn't actually show anything to the user, just is empty. When the receiver is used,
 * a new [KlarnaRedirectLauncherActivity] activity is launched in
 * which the redirect intent is handled.
 */
class KlarnaAuthenticationRedirectReceiverActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A start for a result only produces a debug log and an error event carrying the activity
        // payload, and nothing is launched.
        if (calledForResult()) {
            val logMessage = "KlarnaAuthenticationRedirectReceiverActivity was started for a result unexpectedly by ${callingActivity?.className}"
            logd(this, logMessage)
            b(null, null).logAnalyticEvent(
                AnalyticsEvent.errorBuilder(
                    "authenticationRedirectReceiverCalledForResult",
                    logMessage
                ).add(ActivityPayload.from(this))
            )
        } else {
            // Log analytic event
            val analyticsTracker = b(null, null)

            // Log as error if the app has multiple tasks.
            if (appHasMultipleTasks()) {
                // This is reported at error level but does not stop the redirect from being
                // forwarded below.
                val message = "Detected multiple tasks. Authentication Browser might not be able to work properly on multiple task app."
                loge(this, message)
                analyticsTracker.logAnalyticEvent(
                    AnalyticsEvent.errorBuilder("multipleTaskDetected", message)
                )
            }

            // Sanitize the activity's intent
            val sanitizeIntentResult = IntentUtils.checkRedirectResultIntentSanitization(intent)
            // The Result is either a success or a failure, so exactly one of this block and the
            // exceptionOrNull block below runs.
            if (sanitizeIntentResult.isSuccess) {
                analyticsTracker.logAnalyticEvent(
                    AnalyticsEvent.infoBuilder(Analytics.Event.AUTHENTICATION_REDIRECT_RECEIVER_CALLED.eventName)
                )

                Intent(this, KlarnaRedirectLauncherActivity::class.java).apply {
                    action = Intent.ACTION_VIEW
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    // Only the data URI is carried over, and extras of the incoming intent are not
                    // copied. A null intent or URI gives null data.
                    data = intent?.data
                    // With both flags, an existing launcher instance in the task has the
                    // activities above it cleared and receives this intent in onNewIntent, so no
                    // second instance is created.
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }.also {
                    startActivity(it)
                }
            }

            // Because + binds tighter than ?:, the whole joined fallback text is used only when
            // the exception has no message.
            sanitizeIntentResult.exceptionOrNull()?.also { throwable ->
                val logMessage = throwable.message ?: "KlarnaAuthenticationRedirectReceiverActivity was created but its intent is not sanitized." +
                        "Source: ${callingActivity?.className ?: null}"
                logd(this, logMessage)
                analyticsTracker.logAnalyticEvent(
                    AnalyticsEvent.errorBuilder(
                        "authenticationRedirectReceiverCalledWithUnsanitizedIntent",
                        logMessage
                    ).add(ActivityPayload.from(this))
                )
            }
        }

        // Reached on every path, so the activity never stays on screen.
        finish()
    }
}
