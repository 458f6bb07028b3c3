/*
 * Records a completed story share. The receiver holds its scopes with the handle from
 * ShareStoryDataSourceFactory. ShareStoryCallback, given the scope, looks the story up among the
 * scope's current stories and records a share-tapped activity with the broadcast's ids and the
 * chosen app.
 */
package com.torsano.storyshare

import android.content.ComponentName
import android.content.Intent
import com.torsano.analytics.ActivityRecorder
import com.torsano.data.DataSource
import com.torsano.domain.entities.UserActivity
import com.torsano.scope.ControllerScope
import com.torsano.scope.ScopeHandle

/** The handle the story share receiver holds its data sources with. */
object ShareStoryDataSourceFactory : () -> ScopeHandle {
    /**
     * Each call returns a new handle with this label.
     */
    override fun invoke() = ScopeHandle("ShareStoryBroadcastReceiver", 2)
}

/** Reports a finished story share: the story and page shared, and the app chosen to share with. */
class ShareStoryCallback(private val intent: Intent) : (ControllerScope) -> Unit {
    override fun invoke(scope: ControllerScope) {
        val storyId = intent.getStringExtra(DataSource.EXTRA_STORY_ID)
        // A story no longer in the list still records the share, with a null title.
        val story = scope.dataSource().stories.value.firstOrNull { it.id == storyId }
        ActivityRecorder().recordActivity(
            UserActivity(
                type = UserActivity.EventType.SHARE_BUTTON_TAPPED,
                storyId = storyId,
                storyTitle = story?.title,
                pageId = intent.getStringExtra(DataSource.EXTRA_PAGE_ID),
                shareMethod = intent.chosenApp(),
            ),
        )
    }
}

/** The package of the app the user picked in the share sheet, if Android said. */
fun Intent.chosenApp(): String? =
    (getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT))?.packageName
