/*
 * Asks the host delegate for ads in a list and splices each answered ad in as a one-page story
 * after the story it is keyed to. insert builds the request from the stories' ids, page ids and
 * categories, waits on the main thread for one of the delegate's two callbacks, and then turns
 * each ClientAd into a story through adStory. Without a delegate, on the failure callback or after
 * the timeout, the list comes back unchanged.
 */
package com.torsano.data

import com.torsano.Storyteller
import com.torsano.domain.ads.entities.StorytellerAdRequestInfo
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.settings.entities.ActionType
import com.torsano.remote.ads.AdDto
import com.torsano.remote.ads.TrackingPixel
import com.torsano.remote.dtos.ActionTypeDto
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** The host's own ads in a stories list, asked for through the SDK delegate. */
object StoryListAds {
    /**
     * How long insert waits for the delegate before it goes on without ads.
     */
    private const val ANSWER_TIMEOUT_MS = 5000L

    /** Puts each ad that the delegate answers after the story whose id is its key. */
    suspend fun insert(stories: List<Story>, categories: List<String>): List<Story> {
        val delegate = Storyteller.getStorytellerDelegate() ?: return stories
        val request = StorytellerAdRequestInfo.StoriesAdRequestInfo(
            placement = "list",
            categories = categories,
            stories = stories.map { StorytellerAdRequestInfo.StoriesAdRequestInfo.StoryInfo(it.id, it.pageIds, it.categories) },
        )
        // The host is asked on the main thread, as its other callbacks are.
        val ads = withTimeoutOrNull(ANSWER_TIMEOUT_MS) { withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Map<String, ClientAd>?> { continuation ->
                delegate.getAdsForList(request, { continuation.resume(it) }, { continuation.resume(null) })
            }
        } }.orEmpty()
        // Each story is followed by its ad, if it has one: stories s1 and s2 with ads {s1: A} give
        // s1, A, s2. Ads keyed to ids not in the list are dropped.
        return stories.flatMap { story -> listOfNotNull(story, ads[story.id]?.let(::adStory)) }
    }

    /** The ad as a one-page story: its image or video, duration, action and tracking pixels. */
    private fun adStory(ad: ClientAd): Story {
        val action = ad.clientAction
        // A store action puts its id into playStoreId and leaves swipeUpUrl empty; any other
        // action does the reverse.
        val store = action?.type == ActionType.STORE
        // The action type maps by constant name, so valueOf throws when ActionTypeDto has no
        // constant of that name; no action gives NONE and hides the swipe-up UI.
        return Story(AdDto(
            id = ad.id, type = ad.getType(), url = ad.getUrl(), playcardUrl = ad.playcardUrl,
            swipeUpUrl = if (store) "" else action?.urlOrStoreId.orEmpty(), swipeUpText = action?.text,
            actionType = action?.let { ActionTypeDto.valueOf(it.type.name) } ?: ActionTypeDto.NONE,
            playStoreId = if (store) action?.urlOrStoreId.orEmpty() else "", showSwipeUpUi = action != null,
            duration = ad.duration, trackingPixels = ad.trackingPixels.map(::TrackingPixel),
            title = ad.advertiserName.orEmpty(), profilePictureUrl = ad.playcardUrl,
            categories = emptyList(), adId = ad.id, adIndex = null,
        ))
    }
}
