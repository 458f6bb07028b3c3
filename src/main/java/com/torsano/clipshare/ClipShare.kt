/*
 * Reports a clip share to the host once sharing finishes, and gives the share receiver its scope
 * handle. The callback reads the clip id and the chosen app from the intent when it runs. It then
 * sends a SHARE_BUTTON_TAPPED event through ActivityRecorder, so nothing is sent while tracking is
 * off.
 */
package com.torsano.clipshare

import android.content.Intent
import com.torsano.analytics.ActivityRecorder
import com.torsano.domain.entities.UserActivity
import com.torsano.scope.ControllerScope
import com.torsano.scope.ScopeHandle
import com.torsano.storyshare.chosenApp

/** The handle the clip share receiver holds its data sources with. */
object ClipDataSourceFactory : () -> ScopeHandle {
    /**
     * Returns a new handle on every call.
     */
    override fun invoke() = ScopeHandle("ShareClipBroadcastReceiver", 2)
}

/** Reports a finished clip share: the clip and collection shared, and the app chosen to share with. */
class ClipShareCallback(private val intent: Intent, private val collectionId: String) : (ControllerScope) -> Unit {
    override fun invoke(scope: ControllerScope) {
        ActivityRecorder().recordActivity(
            UserActivity(
                type = UserActivity.EventType.SHARE_BUTTON_TAPPED,
                clipId = intent.getStringExtra(CLIP_ID),
                collection = collectionId,
                shareMethod = intent.chosenApp(),
            ),
        )
    }

    companion object {
        const val CLIP_ID = "CLIP_ID"
    }
}
