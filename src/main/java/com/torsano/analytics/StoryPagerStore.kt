/*
 * Holds the story player's trackers, the list's data source, the playback mode and one
 * PagerSessionState flow for the current opening. PositionResolver reads the story store to turn a
 * story or page into its index. onDismissed records why the player closed, and clear drops the
 * flow so that later dismissals are ignored.
 */
package com.torsano.analytics

import com.torsano.data.DataSource
import com.torsano.data.QuizRepository
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.flow.MutableStateFlow

/** One opening of the story player: when it opened, and whether (and why) it was dismissed. */
data class PagerSessionState(val openedAt: Long, val isDismissed: Boolean = false, val reason: ClosedReason? = null)

/** The story player's analytics: its trackers, the list's categories and the positions of stories and pages. */
class StoryPagerStore(@JvmField val categorySource: DataSource, private val storyStore: QuizRepository) {
    @JvmField val activityTracker: ActivityTracker = ActivityTrackerImpl()
    @JvmField val adTracker: AdTracker = AdTrackerImpl()
    @JvmField var storyPlaybackMode = StoryPlaybackMode.LIST
    @JvmField val positionResolver = PositionResolver()
    /**
     * Starts with the time this store was created as the opening time.
     */
    var stateFlow: MutableStateFlow<PagerSessionState>? = MutableStateFlow(PagerSessionState(System.currentTimeMillis()))

    inner class PositionResolver {
        fun storyIndex(story: Story) = storyStore.stories.value.indexOfFirst { it.id == story.id }

        // Gives -1 when the page's story is not in the store or the page is not among its pages.
        fun pageIndex(page: Page) = storyStore.entries[page.storyId]?.story?.pages?.indexOf(page) ?: -1
    }

    fun onDismissed(state: PagerSessionState, reason: ClosedReason) {
        stateFlow?.value = state.copy(isDismissed = true, reason = reason)
    }

    fun clear() {
        stateFlow = null
    }
}
