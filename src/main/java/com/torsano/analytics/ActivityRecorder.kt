/*
 * Forwards a UserActivity, with its type, to the host's delegate, and drops it when event tracking
 * is off or no delegate is set.
 */
package com.torsano.analytics

import com.torsano.Storyteller
import com.torsano.domain.entities.UserActivity

/** Hands the user's activity to the host's delegate while event tracking is on. */
open class ActivityRecorder {
    fun recordActivity(activity: UserActivity) {
        if (Storyteller.isEventTrackingEnabled()) {
            Storyteller.getStorytellerDelegate()?.onUserActivityOccurred(activity.type, activity)
        }
    }
}
