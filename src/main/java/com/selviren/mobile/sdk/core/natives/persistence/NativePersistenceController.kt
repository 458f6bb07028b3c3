/*
 * Keeps string values for web pages in a private SharedPreferences file of the application. The
 * action handler built in provideActionMessenger is given this controller. getStoredValue and
 * putStoredValue look the preferences up again on every call, and both fail with the same message
 * when the SDK has no application.
 */
package com.selviren.mobile.sdk.core.natives.persistence

import android.content.Context
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.feature.persistence.PersistenceActionHandler
import com.selviren.mobile.sdk.core.feature.persistence.PersistenceActionMessenger
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage

/**
 * The web pages' key/value store, kept in the app's private preferences so it outlives the page.
 */
internal class NativePersistenceController(analyticsLoggerDelegate: AnalyticsLoggerDelegate?) : FeatureActionController {
    private val analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)

    override fun provideActionMessenger(): ActionMessenger =
        PersistenceActionMessenger(PersistenceActionHandler(this, analyticsLoggerDelegate), analyticsLoggerDelegate)

    /**
     * The value stored under [key], null when there is none.
     */
    fun getStoredValue(key: String): Result<String?> {
        val preferences = preferences() ?: return failureWithMessage(missingApplicationMessage)
        // A key that was never stored, or was removed, gives success with null rather than a
        // failure.
        return Result.success(preferences.getString(key, null))
    }

    /**
     * Stores [value] under [key]; a null value removes the key. Gives back the stored value.
     */
    fun putStoredValue(key: String, value: String?): Result<String?> {
        val preferences = preferences() ?: return failureWithMessage(missingApplicationMessage)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after it sees the new value.
        preferences.edit().putString(key, value).apply()
        return Result.success(value)
    }

    private fun preferences() =
        KlarnaMobileSDKCommon.application?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private val missingApplicationMessage = "Missing application to store the data in."

    companion object {
        const val PREFERENCES_NAME = "klarna_mobile_sdk_persistence"
    }
}
