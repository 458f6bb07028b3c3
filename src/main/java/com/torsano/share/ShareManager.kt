/*
 * Shares a story page through the system chooser and builds the share text. startShare logs the
 * share and opens the chooser for the caller's intent. It hands Android a broadcast that carries
 * the data source, story and page ids back to ShareStoryBroadcastReceiver once an app is picked.
 */
package com.torsano.share

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.torsano.data.DataSource
import com.torsano.device.sharing.ShareStoryBroadcastReceiver
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.logging.LoggingService

/** Builds the text of a shared story or clip: its title and its link. */
class ShareTextBuilder {
    /**
     * Uses the deep link, or the page's swipe-up URL when the link is empty, and drops empty
     * parts; title "Goal" with neither gives just "Goal".
     */
    fun build(title: String, deepLink: String, page: Page?, isClip: Boolean) =
        listOf(title, deepLink.ifEmpty { page?.swipeUpUrl.orEmpty() }).filter { it.isNotEmpty() }.joinToString("\n")
}

/** Starts the system share sheet for a story's page; [ShareStoryBroadcastReceiver] hears which app was chosen. */
class ShareManager(private val context: Context, @JvmField val loggingService: LoggingService, private val dataSourceId: String) {
    @JvmField val shareTextBuilder = ShareTextBuilder()

    fun startShare(intent: Intent, story: Story, page: Page, mode: StoryPlaybackMode) {
        loggingService.log("${javaClass.simpleName}: startShare, storyId = ${story.id}, pageId = ${page.id}, playbackMode = $mode", "ReelKit")
        val report = Intent(context, ShareStoryBroadcastReceiver::class.java).putExtra(DataSource.EXTRA_DATA_SOURCE_ID, dataSourceId)
            .putExtra(DataSource.EXTRA_STORY_ID, story.id).putExtra(DataSource.EXTRA_PAGE_ID, page.id)
        // FLAG_MUTABLE lets the chooser add the picked component to this broadcast. With request
        // code 0 and FLAG_UPDATE_CURRENT, a later share replaces the ids of an earlier pending
        // one.
        val sender = PendingIntent.getBroadcast(context, 0, report, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).intentSender
        // NEW_TASK lets the chooser start from a context that is not an activity.
        context.startActivity(Intent.createChooser(intent, story.title, sender).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Hands the downloaded media of a shared page to the share target (its own class, as the app has a FileProvider of its own). */
class ShareFileProvider : androidx.core.content.FileProvider()
