package com.torsano.share

import android.content.Context
import android.content.Intent
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.logging.LoggingService

/** Builds the text of a shared story or clip: its title and its link. */
class ShareTextBuilder {
    fun build(title: String, deepLink: String, page: Page?, isClip: Boolean) =
        listOf(title, deepLink.ifEmpty { page?.swipeUpUrl.orEmpty() }).filter { it.isNotEmpty() }.joinToString("\n")
}

/** Starts the system share sheet for a story's page. */
class ShareManager(private val context: Context, @JvmField val loggingService: LoggingService) {
    @JvmField val shareTextBuilder = ShareTextBuilder()

    fun startShare(intent: Intent, story: Story, page: Page, mode: StoryPlaybackMode) {
        loggingService.log("${javaClass.simpleName}: startShare, storyId = ${story.id}, pageId = ${page.id}, playbackMode = $mode", "ReelKit")
        context.startActivity(Intent.createChooser(intent, story.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Hands the downloaded media of a shared page to the share target (its own class, as the app has a FileProvider of its own). */
class ShareFileProvider : androidx.core.content.FileProvider()
