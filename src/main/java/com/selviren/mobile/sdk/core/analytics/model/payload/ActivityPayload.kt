/*
 * Describes how an activity was started, using its caller and intent, as an analytics payload.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import android.app.Activity

internal data class ActivityPayload(
    val activityName: String?,
    val packageName: String?,
    val action: String?,
    val categories: Collection<String>?
) : AnalyticsPayload {

    override val identifier: String = "activity"

    override fun payload(): Map<String, String> {
        // Null fields are left out instead of being stored as null, so the map holds only values
        // that are present.
        return mutableMapOf<String, String>().apply {
            activityName?.let { put("activityName", it) }
            packageName?.let { put("packageName", it) }
            action?.let { put("action", it) }
            // Categories are joined with commas and no spaces, so [a, b] becomes a,b.
            categories?.let { put("categories", it.joinToString(",")) }
        }
    }

    companion object {
        fun from(activityName: String?, packageName: String?, action: String?, categories: Collection<String>?) = ActivityPayload(activityName, packageName, action, categories)
        /**
         * callingActivity is null when the activity was not started for a result, and then name
         * and package are null.
         */
        fun from(activity: Activity) = ActivityPayload(activity.callingActivity?.shortClassName, activity.callingActivity?.packageName, activity.intent.action, activity.intent.categories)
    }
}
