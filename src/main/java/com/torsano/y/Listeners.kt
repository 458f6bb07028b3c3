package com.torsano.y

import android.app.Activity
import com.torsano.data.DataSource
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.stories.Story

/** Told when [DataSource.open] finds the story. */
interface StoryOpenListener {
    fun onOpen(activity: Activity, dataSource: DataSource, story: Story, pageId: String?, playbackMode: StoryPlaybackMode)
}

/** Told when [DataSource.start] has loaded, or failed. */
interface StoryLoadListener {
    fun onLoaded()
    fun onError(error: Error)
}

/** Opens the player at the story's start. */
object DefaultStoryListener : StoryOpenListener {
    override fun onOpen(activity: Activity, dataSource: DataSource, story: Story, pageId: String?, playbackMode: StoryPlaybackMode) =
        dataSource.openStory(activity, story, null, playbackMode)
}

/** Opens the player at the page asked for. */
object DefaultPageListener : StoryOpenListener {
    override fun onOpen(activity: Activity, dataSource: DataSource, story: Story, pageId: String?, playbackMode: StoryPlaybackMode) =
        dataSource.openStory(activity, story, pageId, playbackMode)
}

/** After a story loads, opens it; a failed load goes to [onError]. */
class StoryLoadedListener(
    private val dataSource: DataSource,
    private val context: Activity,
    private val storyId: String?,
    private val onError: (Error) -> Unit,
) : StoryLoadListener {
    override fun onLoaded() {
        dataSource.open(context, storyId = storyId, playbackMode = StoryPlaybackMode.LIST, listener = DefaultStoryListener)
    }

    override fun onError(error: Error) = onError.invoke(error)
}

/** After the story holding a page loads, opens it at that page; a failed load goes to [onError]. */
class DefaultClipListener(
    private val dataSource: DataSource,
    private val context: Activity,
    private val pageId: String?,
    private val onError: (Error) -> Unit,
) : StoryLoadListener {
    override fun onLoaded() {
        dataSource.open(context, clipId = pageId, playbackMode = StoryPlaybackMode.LIST, listener = DefaultPageListener)
    }

    override fun onError(error: Error) = onError.invoke(error)
}
