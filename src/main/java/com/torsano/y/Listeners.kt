/*
 * Listeners that chain loading a story to opening it. Once the data source reports loaded,
 * StoryLoadedListener calls DataSource.open in LIST mode with its stored story and page ids. It
 * passes the page listener when a page id was given and the story listener otherwise, and that
 * listener then calls openStory with or without the page id. A failed load goes straight to the
 * onError callback, and DefaultClipListener is the variant with a page id and no story id.
 */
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
    /**
     * Passes null as the page, ignoring any page id it receives, so the story opens at its start.
     */
    override fun onOpen(activity: Activity, dataSource: DataSource, story: Story, pageId: String?, playbackMode: StoryPlaybackMode) =
        dataSource.openStory(activity, story, null, playbackMode)
}

/** Opens the player at the page asked for. */
object DefaultPageListener : StoryOpenListener {
    /**
     * Passes the page id through. With a null id, it sends the same arguments as
     * DefaultStoryListener.
     */
    override fun onOpen(activity: Activity, dataSource: DataSource, story: Story, pageId: String?, playbackMode: StoryPlaybackMode) =
        dataSource.openStory(activity, story, pageId, playbackMode)
}

/** After a story (or the story holding a page) loads, opens it (at that page); a failed load goes to [onError]. */
open class StoryLoadedListener internal constructor(
    private val dataSource: DataSource,
    private val context: Activity,
    private val storyId: String?,
    private val pageId: String?,
    private val onError: (Error) -> Unit,
) : StoryLoadListener {
    /**
     * The story-only constructor sets the page id to null, so onLoaded chooses
     * DefaultStoryListener.
     */
    constructor(dataSource: DataSource, context: Activity, storyId: String?, onError: (Error) -> Unit) :
        this(dataSource, context, storyId, null, onError)

    override fun onLoaded() {
        // The choice rests only on pageId. storyId may be null as well, as DefaultClipListener
        // passes it.
        val listener = if (pageId != null) DefaultPageListener else DefaultStoryListener
        dataSource.open(context, storyId, pageId, StoryPlaybackMode.LIST, listener)
    }

    /**
     * Inside this method, the name onError as a value refers to the constructor's function
     * property, so the call goes to the callback and not back to this method.
     */
    override fun onError(error: Error) = onError.invoke(error)
}

/** After the story holding a page loads, opens it at that page. */
class DefaultClipListener(dataSource: DataSource, context: Activity, pageId: String?, onError: (Error) -> Unit) :
    StoryLoadedListener(dataSource, context, null, pageId, onError)
