/*
 * Builds the analytics payload, keyed signInSdk, that names the activity hosting a headless
 * sign-in.
 */
package com.selviren.mobile.sdk.core.signin.analytics.payload

import android.content.Context
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.util.platform.findActivity

/**
 * The activity that hosts a headless sign-in.
 */
internal data class SignInSdkPayload(private val activityName: String?) : AnalyticsPayload {
    override val identifier: String = "signInSdk"

    override fun payload(): Map<String, String?> = mapOf("activityName" to activityName)

    companion object {
        // Holds the Activity's fully qualified class name, or null when the context is null or
        // wraps no Activity.
        fun create(context: Context?) = SignInSdkPayload(context?.findActivity()?.javaClass?.name)
    }
}
