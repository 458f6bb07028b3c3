/*
 * Receives a redirect back into the app and either drops it with an error report or passes it on.
 * A start for a result is only logged, together with its calling activity. Any other start may
 * raise a multi-task error event, and then IntentUtils checks the intent. A passing intent is
 * relaunched toward the redirect launcher activity as a single-top VIEW intent, while a failing
 * one is reported with the activity payload. The activity finishes in every case.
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
 * This activity is used like a broadcast receiver for the intent of redirect back.
 * The Activity doesn't actually show anything to the user, just is empty. When the receiver is used,
 * a new single top [KlarnaRedirectLauncherActivity] activity is launched in
 * which the redirect intent is handled.
 */
class KlarnaRedirectReceiverActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When calledForResult() is true, the redirect is not forwarded, and only the error event
        // below records the caller's class name.
        if (calledForResult()) {
            val logMessage = "KlarnaRedirectReceiverActivity was started for a result unexpectedly by ${callingActivity?.className}"
            logd(this, logMessage)
            b(null, null).logAnalyticEvent(
                AnalyticsEvent.errorBuilder(
                    "redirectReceiverCalledForResult",
                    logMessage
                ).add(ActivityPayload.from(this))
            )
        } else {
            // Log analytic event
            val analyticsTracker = b(null, null)

            // Log as error if the app has multiple tasks.
            if (appHasMultipleTasks()) {
                // Only a warning: the redirect is still forwarded if the intent check below
                // passes.
                val message = "Detected multiple tasks. Sign in with Klarna might not be able to work properly on multiple task app."
                loge(this, message)
                analyticsTracker.logAnalyticEvent(
                    AnalyticsEvent.errorBuilder("multipleTaskDetected", message)
                )
            }

            // Sanitize the activity's intent
            val sanitizeIntentResult = IntentUtils.checkRedirectResultIntentSanitization(intent)
            // Success and failure of the Result are exclusive, so the forward here and the error
            // report below never both happen.
            if (sanitizeIntentResult.isSuccess) {
                analyticsTracker.logAnalyticEvent(
                    AnalyticsEvent.infoBuilder(Analytics.Event.REDIRECT_RECEIVER_CALLED.eventName)
                )

                Intent(this, KlarnaRedirectLauncherActivity::class.java).apply {
                    action = Intent.ACTION_VIEW
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    // Only the URI travels to the launcher. If the incoming intent or its data is
                    // null, the launcher receives an intent with no data.
                    data = intent?.data
                    // If the launcher is already in this task, CLEAR_TOP removes the activities
                    // above it and SINGLE_TOP hands it this intent through onNewIntent rather than
                    // creating another instance.
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }.also {
                    startActivity(it)
                }
            }

            // The exception's own message takes precedence. The default text with the caller's
            // class name appears only when that message is null.
            sanitizeIntentResult.exceptionOrNull()?.also { throwable ->
                val logMessage = throwable.message ?: "KlarnaRedirectReceiverActivity was created but its intent is not sanitized. Source: ${callingActivity?.className ?: null}"
                logd(this, logMessage)
                analyticsTracker.logAnalyticEvent(
                    AnalyticsEvent.errorBuilder(
                        "redirectReceiverCalledWithUnsanitizedIntent",
                        logMessage
                    ).add(ActivityPayload.from(this))
                )
            }
        }

        // Called on both branches, so the receiver never remains in the back stack.
        finish()
    }
}
