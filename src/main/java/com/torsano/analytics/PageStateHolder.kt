/*
 * Tracks per-page reporting state, and reports an ad page's start once its video first plays.
 * VideoActivityTracker waits on the player's playback flow and then checks the shared
 * PageStateHolder's startReported flag. As a result, the start event and its pixels go out at most
 * once per holder, however many trackers start on it.
 */
package com.torsano.analytics

import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.player.StorytellerPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** What a page has done so far: whether it is active and whether its start was reported. */
class PageStateHolder(val story: Story, val page: Page) {
    var isActive = false
    /**
     * Set only after playback begins, by the first tracker that gets there.
     */
    var startReported = false
}

/**
 * Follows a video page's playback: an ad page reports AD_PAGE_START (and its pixels) when it
 * first plays.
 */
class VideoActivityTracker(
    private val stateHolder: PageStateHolder,
    private val player: StorytellerPlayer,
    private val story: Story,
    private val storyIndex: Int,
    private val page: Page,
    private val scope: CoroutineScope,
) {
    fun start() {
        if (!story.isAd) return
        // Suspends until the flow first emits true. If the scope ends before the video plays,
        // nothing is reported.
        scope.launch {
            player.getPlaybackFlow().filter { it }.first()
            if (stateHolder.startReported) return@launch
            stateHolder.startReported = true
            val tracker = DefaultActivityTracker()
            val type = UserActivity.EventType.AD_PAGE_START
            tracker.track(UserActivity(type = type, storyIndex = storyIndex, pageId = page.id, adId = story.adId, adTitle = story.title, adPlacement = "stories"))
            tracker.firePixels(type, page.trackingPixels)
        }
    }
}
