package com.torsano.data

import android.net.Uri
import com.torsano.Storyteller
import com.torsano.domain.ads.entities.StorytellerAdRequestInfo
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.thumbnails.Thumbnails
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** The host's own ads in a stories list, asked for through the SDK delegate. */
object StoryListAds {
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
        return stories.flatMap { story -> listOfNotNull(story, ads[story.id]?.let(::adStory)) }
    }

    private fun adStory(ad: ClientAd): Story {
        val playcard = Uri.parse(ad.playcardUrl.orEmpty())
        return Story.EMPTY.copy(
            id = ad.id, title = ad.advertiserName.orEmpty(), isAd = true, adId = ad.id,
            profilePictureUri = playcard, thumbnails = Thumbnails(playcard, playcard, playcard),
        )
    }
}
