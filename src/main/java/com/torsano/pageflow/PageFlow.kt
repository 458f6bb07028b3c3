/*
 * Provides the small suspend functions, flows and listeners that the base, image and poll page
 * view models plug together. Combiners reduce several StateFlows (shown, paused, held, visible,
 * current, selected) to one flag, and handlers react to that flag by resuming, pausing or
 * resetting a ProgressController or the shared video player. Jobs run for as long as a page's
 * scope lives: they load media through loadImage on the IO dispatcher, send votes, or count the
 * page in the interaction session. The timer listeners close the loop by marking the page finished
 * and emitting NEXT_PAGE on the story's events. Poll votes travel from pendingVoteFlow through the
 * repository into votesFlow, which feeds the selection, vote and count flows.
 */
package com.torsano.pageflow

import android.graphics.Bitmap
import android.os.SystemClock
import com.torsano.analytics.DefaultActivityTracker
import com.torsano.analytics.PageStateHolder
import com.torsano.common.BaseViewModel
import com.torsano.data.DataSource
import com.torsano.data.PollVotes
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.interaction.InteractionServiceImpl
import com.torsano.pager.StoryEvent
import com.torsano.progress.ProgressController
import com.torsano.remote.dtos.PageType
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.pages.BasePageViewModel
import com.torsano.ui.pager.pages.ImageViewModel
import com.torsano.ui.pager.pages.PollViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class ImageViewModelCompanion

class PollViewModelCompanion

/** A page's state: the last tap on its story, whether the story is paused, held or selected, and whether the page shows. */
data class PageState(val event: StoryEvent?, val paused: Boolean, val held: Boolean, val selected: Boolean, val shown: Boolean)

/**
 * pageTime passes the position through only for video pages and for pages whose poll has a video;
 * any other page gives null even when a position is given, so an image page at 4000 yields null,
 * and a null position always yields null.
 */
object AdTiming {
    /** An ad page's time in its video (null for pages without one). */
    @JvmStatic
    fun pageTime(page: Page, position: Long?): Long? = position.takeIf { page.type == PageType.VIDEO || page.engagementData.poll.hasVideo() }
}

// BasePageViewModel

class ResumedVisibleCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    /**
     * True only when both flags are true; for example, a resumed page whose media is not yet
     * visible gives false.
     */
    override suspend fun invoke(resumed: Boolean, visible: Boolean) = resumed && visible
}

/** Whether the store's current story is the page's story. */
class CurrentStoryFlow(currentStory: StateFlow<Story?>, model: BasePageViewModel) : Flow<Boolean> by currentStory.map({ it?.id == model.storyId })

/**
 * All three flags must hold: a page that is shown and selected but belongs to another story gives
 * false.
 */
class CombinedStateCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean, Boolean) -> Boolean {
    override suspend fun invoke(shown: Boolean, current: Boolean, selected: Boolean) = shown && current && selected
}

/** The taps on the page's story, starting with none. */
class PageEventFlow(events: MutableSharedFlow<StoryEvent>, model: BasePageViewModel) :
    Flow<StoryEvent?> by events.map<StoryEvent, StoryEvent?>({ it }).onStart({ emit(null) })

/**
 * Packs the five latest values into one PageState in argument order with no logic of its own, so
 * any gating is left to whoever collects the result.
 */
class PageStateCombiner(continuation: Continuation<*>?) : suspend (StoryEvent?, Boolean, Boolean, Boolean, Boolean) -> PageState {
    override suspend fun invoke(event: StoryEvent?, paused: Boolean, held: Boolean, selected: Boolean, shown: Boolean) =
        PageState(event, paused, held, selected, shown)
}

/**
 * The page counts as active only while it belongs to the current story and is visible.
 */
class ActiveStateCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(current: Boolean, visible: Boolean) = current && visible
}

/**
 * Copies every delivered value onto the holder returned by getStateHolder, so the holder always
 * carries the last value this handler received.
 */
class ActiveStateHandler(private val model: BasePageViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(active: Boolean) {
        model.getStateHolder().isActive = active
    }
}

/** Once the resumed page shows, counts it in the interaction session, with the time it shows. */
class ResumeJob(private val model: BasePageViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until combinedFlow first emits true, so a page that never shows is never counted.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        model.combinedFlow.first { it == true }
        // The `as` cast reaches the session holder of InteractionServiceImpl; an interaction
        // service of any other type throws ClassCastException here.
        val holder = (model.storyViewModel.storyPagerViewModel.interactionService as InteractionServiceImpl).sessionHolder
        // The session is replaced with a copy rather than changed in place, and each run of this
        // job adds exactly one page.
        holder.session = holder.session.copy(pageCount = holder.session.pageCount + 1)
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured span.
        val start = SystemClock.elapsedRealtime()
        try {
            // The job stays here until its scope is cancelled, and only then does the finally
            // block run.
            awaitCancellation()
        } finally {
            // Adds the elapsed milliseconds divided by 1000f, that is seconds: showing for 2500 ms
            // adds 2.5. The span runs from the first showing until the job ends.
            holder.session = holder.session.copy(totalDuration = holder.session.totalDuration + (SystemClock.elapsedRealtime() - start) / 1000f)
        }
    }
}

/**
 * Builds a new PageStateHolder from the model's story and page on every call; the return type is
 * Any, so callers must cast the result.
 */
class StateHolderInitializer(private val model: BasePageViewModel) : () -> Any {
    override fun invoke(): Any = PageStateHolder(model.story, model.page)
}

/**
 * Returns a new DefaultActivityTracker on every call without reading the model.
 */
class ActivityTrackerInitializer(private val model: BasePageViewModel) : () -> Any {
    override fun invoke(): Any = DefaultActivityTracker()
}

/**
 * Yields the page's uri, typed Any like the other initializers.
 */
class PageResourceInitializer(private val model: BasePageViewModel) : () -> Any {
    override fun invoke(): Any = model.page.uri
}

// ImageViewModel

/** The page's time ran out: the story moves to its next page. */
class ImageTimerListener(private val model: ImageViewModel, private val controller: ProgressController, private val storyViewModel: StoryViewModel) :
    ProgressController.Listener {
    /** An ad's image page reports its quartiles (and their pixels) as its time runs. */
    override fun onProgress(progress: Float) = model.trackAdProgress(progress)

    /**
     * onFinished is not a suspend function, so the event goes through tryEmit. finishedFlow is set
     * first, so anything that checks the flag when NEXT_PAGE arrives already sees the page as
     * finished.
     */
    override fun onFinished() {
        model.finishedFlow.value = true
        storyViewModel.events.tryEmit(StoryEvent.NEXT_PAGE)
    }
}

/** The image page's time runs while it shows and its image is loaded, unless paused or held. */
class ImageStateCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean, Boolean, Boolean) -> Boolean {
    /**
     * Example: shown, image visible, not paused but held gives false, so any hold stops the clock.
     */
    override suspend fun invoke(paused: Boolean, shown: Boolean, visible: Boolean, held: Boolean) = shown && visible && !paused && !held
}

class ImageStateHandler(private val model: ImageViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    /**
     * Every emitted value drives the controller, so the clock follows the combined flag both on
     * and off.
     */
    override suspend fun invoke(running: Boolean) = if (running) model.progressController.resume() else model.progressController.pause()
}

/** A page that stops showing starts its time again when it shows next. */
class ImageCombinedHandler(private val model: BasePageViewModel, private val dataSource: DataSource, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(shown: Boolean) {
        // The as? cast turns any model that is not an ImageViewModel into a no-op. A true value
        // does nothing, so a reset only happens when the page is hidden.
        if (!shown) (model as? ImageViewModel)?.progressController?.reset()
    }
}

class ImageActiveHandler(private val model: ImageViewModel, private val storyViewModel: StoryViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(active: Boolean) {
        // This handler only pauses; a page that becomes active again resumes only through
        // ImageStateHandler.
        if (!active) model.progressController.pause()
    }
}

/** Loads the page's image; the page shows once that is done (a failed image shows the placeholder). */
class ImageLoadJob(private val model: ImageViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The bitmap, or null if loading failed, is published before visibleFlow is set, so a page
        // that counts as visible already has its image.
        model.imageFlow.value = loadImage(model.picasso, model.page.uri)
        // This is set even after a failed load, so a broken image still lets the page's time run.
        model.visibleFlow.value = true
    }
}

/**
 * Picasso's blocking get runs on the IO dispatcher, and runCatching turns any throwable it raises
 * into a null result instead of letting it propagate.
 */
internal suspend fun loadImage(picasso: com.squareup.picasso.Picasso, uri: android.net.Uri): Bitmap? =
    withContext(Dispatchers.IO) { runCatching { picasso.load(uri).get() }.getOrNull() }

// PollViewModel

/** The poll's votes. */
class VoteFlow(votesFlow: MutableStateFlow<PollVotes?>, model: PollViewModel) : Flow<PollVotes?> by votesFlow

/** The option this user voted for. */
class SelectionFlow(voteFlow: VoteFlow) : Flow<String?> by voteFlow.map({ it?.selected })

/** Each option's share of the votes in percent, in the poll's order, once the user has voted. */
class PercentagesFlow(selectionFlow: StateFlow<String?>, model: PollViewModel) : Flow<List<Int>> by selectionFlow.map({ selected ->
    val counts = (model.votesFlow.value as PollVotes?)?.counts.orEmpty()
    // Counts come from votesFlow's current value, not from the selection. Each option, in poll
    // order, maps to its count by key, or 0 if the key is missing: options a and b with counts
    // {a=3} give [3, 0]. With no selection the list is empty.
    if (selected == null) emptyList() else model.poll.options.map { counts[it.key] ?: 0 }
})

/** The percentages to show: none until every option has one. */
class DisplayedPercentagesFlow(percentages: StateFlow<List<Int>>, model: PollViewModel) :
    Flow<List<Int>> by percentages.map({ if (it.size == model.poll.options.size) it else emptyList() })

/**
 * True once the votes carry a selected option; null votes or a null selection give false.
 */
class HasVotedFlow(votesFlow: MutableStateFlow<PollVotes?>) : Flow<Boolean> by votesFlow.map({ it?.selected != null })

/**
 * Passes the player-ready flag through unchanged.
 */
class PlayerReadyFlow(playerReady: MutableStateFlow<Boolean>) : Flow<Boolean> by playerReady

/**
 * Null counts as not loaded, so the poll is ready only when both inputs are an explicit true.
 */
class PollReadyCombiner(continuation: Continuation<*>?) : suspend (Boolean?, Boolean?) -> Boolean {
    override suspend fun invoke(imageLoaded: Boolean?, optionsLoaded: Boolean?) = imageLoaded == true && optionsLoaded == true
}

/**
 * Content appears only while the poll is ready and shown.
 */
class PollContentCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(ready: Boolean, shown: Boolean) = ready && shown
}

/**
 * Example: shown, not paused but held gives false.
 */
class PollStartCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean, Boolean) -> Boolean {
    override suspend fun invoke(shown: Boolean, paused: Boolean, held: Boolean) = shown && !paused && !held
}

/**
 * Only shown and held decide the result: shown, paused and not held gives true.
 */
class PollVisibleCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean, Boolean) -> Boolean {
    override suspend fun invoke(shown: Boolean, paused: Boolean, held: Boolean) = shown && !held
}

/** Loads the poll's image (image polls) and options; the poll is ready once both are loaded. */
class PollLoadJob(private val model: PollViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Video polls skip the image. The bitmap returned here is not kept, and a failed load does
        // not stop the job.
        if (!model.poll.hasVideo()) loadImage(model.picasso, model.poll.imageUri)
        // This is set to true whether or not an image was loaded, so the image half of readiness
        // never blocks.
        model.imageLoadedFlow.value = true
        // A poll with no option pairs stays not ready, because PollReadyCombiner needs both flags
        // to be true.
        model.optionsLoadedFlow.value = model.optionPairs.isNotEmpty()
    }
}

/** Sends each vote the user makes (`pendingVoteFlow`) and takes the percentages that come back, kept for the user. */
class PollVoteJob(private val model: PollViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (model.pendingVoteFlow as MutableStateFlow<String?>).filterNotNull().collect { optionKey ->
            if (model.votesFlow.value == null) {
                // Only the first vote is sent: once votesFlow holds a value, later taps are
                // ignored. A failed call is caught by runCatching and leaves votesFlow null, so
                // the user can tap again.
                runCatching { model.repository.vote(model.pageId, optionKey) }
                    .onSuccess {
                        // The repository's result is paired with the chosen key, which
                        // SelectionFlow and HasVotedFlow read back.
                        val votes = PollVotes(it, optionKey)
                        model.votesFlow.value = votes
                        // The vote is also stored in the data source's quiz repository under the
                        // page id.
                        model.dataSource.quizRepository.keepVote(model.pageId, votes)
                    }
            }
            // The key is cleared after every tap, whether or not it was sent, so tapping the same
            // option again emits a new non-null value.
            model.pendingVoteFlow.value = null
        }
    }
}

/**
 * While a video poll shows, the player loads its video, and stops it while the story is held (PollPlaybackHandler
 * plays it); when the poll stops showing, the player lets it go (as a video page's PlaybackStateCollector).
 */
class PollVideoJob(private val model: PollViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * collectLatest cancels the hold collector below whenever combinedFlow changes, so each show
     * or hide starts again from a clean state.
     */
    override suspend fun invoke(scope: CoroutineScope) = (model.combinedFlow as StateFlow<Boolean>).collectLatest { shown ->
        val player = model.player
        if (!shown) {
            // The player is released only if it still holds this poll's uri, so hiding the poll
            // does not release media that another page has already prepared.
            if (player.uri == model.poll.uri) player.release()
            return@collectLatest
        }
        // After prepare, the job only ever pauses the player on a hold; playback and resuming are
        // left to PollPlaybackHandler.
        player.prepare(model.poll.uri)
        (model.storyViewModel.heldFlow as MutableStateFlow<Boolean>).collect { held -> if (held) player.pause() }
    }
}

/** A video poll that shows and isn't playing plays its video once it is ready and the story isn't held (or stops showing). */
class PollPlaybackHandler(private val model: PollViewModel, continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Unit {
    override suspend fun invoke(shown: Boolean, playing: Boolean) {
        // Returns at once for non-video polls, for hidden polls, and when the player is already
        // playing.
        if (!model.poll.hasVideo() || !shown || playing) return
        val player = model.player
        val showing = model.combinedFlow as StateFlow<Boolean>
        // Waits until the player is ready, the story is not held and the player holds this poll's
        // uri, or until the poll stops showing, whichever happens first.
        combine(player.getReadyFlow(), model.storyViewModel.heldFlow as StateFlow<Boolean>, showing) { ready, held, stillShown ->
            !stillShown || ready && !held && player.uri == model.poll.uri
        }.first { it }
        // Checks showing again because the wait above also ends when the poll is hidden, and in
        // that case nothing plays.
        if (showing.value) player.play()
    }
}

/** A poll page that stops showing starts its time again when it shows next. */
class PollCombinedHandler(private val model: PollViewModel, private val dataSource: DataSource, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(shown: Boolean) {
        // A true value does nothing; the reset happens only on the hide edge.
        if (!shown) model.videoController.reset()
    }
}

class PollCurrentHandler(private val model: PollViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(current: Boolean) {
        // Pauses only; the clock is resumed through PollStartHandler.
        if (!current) model.videoController.pause()
    }
}

/** The poll page's time runs while it shows, unless paused or held. */
class PollStartHandler(private val model: PollViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    /**
     * Every value drives the video controller in both directions.
     */
    override suspend fun invoke(running: Boolean) = if (running) model.videoController.resume() else model.videoController.pause()
}

/** Logs the poll's votes as they come. */
class PollVotesHandler(private val model: PollViewModel, continuation: Continuation<*>?) : suspend (PollVotes?) -> Unit {
    override suspend fun invoke(votes: PollVotes?) {
        // Null votes are skipped, so nothing is logged until a vote has returned.
        if (votes != null) BaseViewModel.getLoggingService().log("PollViewModel: votes ${model.pageId} = $votes", "Storyteller")
    }
}

class PollVisibleHandler(private val model: PollViewModel, private val pageId: String, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(visible: Boolean) {
        // The shared player is paused only for video polls; image polls ignore this.
        if (!visible && model.poll.hasVideo()) model.player.pause()
    }
}

class PollActiveHandler(private val model: PollViewModel, private val storyViewModel: StoryViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(active: Boolean) {
        // Pauses only; becoming active again does not restart the clock by itself.
        if (!active) model.videoController.pause()
    }
}

/** The poll page's time ran out: the story moves to its next page. */
class PollTimerListener(private val storyViewModel: StoryViewModel, private val controller: ProgressController, private val model: PollViewModel, private val pageId: String) :
    ProgressController.Listener {
    /**
     * finishedFlow is set before the event is emitted, and tryEmit is used because this callback
     * is not a suspend function.
     */
    override fun onFinished() {
        model.finishedFlow.value = true
        storyViewModel.events.tryEmit(StoryEvent.NEXT_PAGE)
    }
}
