/*
 * Function objects and state types behind ClipPagerViewModel and ClipViewModel. On the pager side,
 * the clip list and activity tracker come from the scope container's clipStores. The current clip
 * is combined with that list into a PagerUiState whose index is found by id, and screen events set
 * the pager's paused flag. On the clip side, current and visible combine into shown, shown and the
 * pager's pause into active, and active and the user's pause into play. Startup asks the preload
 * registry for the clip's video, becoming active prepares it, and a READY player starts only if
 * the clip should play.
 */
package com.torsano.viewmodels

import com.torsano.Storyteller
import com.torsano.analytics.ClipActivityTracker
import com.torsano.clips.Clip
import com.torsano.container.ScopeContainer
import com.torsano.di.AppComponentHolder
import com.torsano.player.StorytellerPlayer
import com.torsano.preload.VideoPreloadRegistry
import com.torsano.ui.pager.ClipPagerViewModel
import com.torsano.ui.pager.ClipViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlin.coroutines.Continuation

class ClipPagerViewModelCompanion

class ClipViewModelCompanion

/** The pager's clips and the position of the current one (-1 before the clips load). */
open class PagerUiState(val clips: List<Clip>, val index: Int)

/**
 * Empty clips with index -1, the same value indexOfFirst gives when the current clip is not in the
 * list.
 */
object InitialPagerState : PagerUiState(emptyList(), -1)

// ClipPagerViewModel

private val ClipPagerViewModel.stores get() = (scope as ScopeContainer).clipStores

/** One tracker for the pager and its clips, kept in the collection's scope. */
class ClipPagerTrackerProvider(private val model: ClipPagerViewModel) : () -> ClipActivityTracker {
    /**
     * Reads the tracker from the scope's clipStores, the same place ClipTrackerProvider reads it
     * from.
     */
    override fun invoke() = model.stores.tracker
}

/**
 * Returns the same clips flow as ClipPagerPagingSourceProvider, typed only as a Flow.
 */
class ClipPagerScopeFlowProvider(private val model: ClipPagerViewModel) : () -> Flow<List<Clip>> {
    override fun invoke(): Flow<List<Clip>> = model.stores.clips
}

class ClipPagerPagingSourceProvider(private val model: ClipPagerViewModel) : () -> StateFlow<List<Clip>> {
    /**
     * Kept as a StateFlow, so collectors through PagingSourceFlow get the current list at once.
     */
    override fun invoke(): StateFlow<List<Clip>> = model.stores.clips
}

class ClipPagerDelegateProvider(private val model: ClipPagerViewModel) : () -> Any? {
    /**
     * Ignores the model and asks Storyteller for its delegate on each call, so the value may be
     * null.
     */
    override fun invoke() = Storyteller.getStorytellerDelegate()
}

class PagingSourceFlow(source: StateFlow<List<Clip>>) : Flow<List<Clip>> by source

class ClipIndexCombiner(continuation: Continuation<*>?) : suspend (Clip, List<Clip>) -> Int {
    /**
     * Returns -1 when the clip's id is missing, and with duplicate ids the first wins. For ids a,
     * b, c and clip b, the result is 1.
     */
    override suspend fun invoke(clip: Clip, clips: List<Clip>) = clips.indexOfFirst { it.id == clip.id }
}

class PagerStateCombiner(private val model: ClipPagerViewModel, continuation: Continuation<*>?) : suspend (List<Clip>, List<Clip>, Clip) -> PagerUiState {
    /**
     * The scope's list only triggers a recompute and takes no part in the result. The index is
     * found by id as in ClipIndexCombiner.
     */
    override suspend fun invoke(scopeClips: List<Clip>, clips: List<Clip>, clip: Clip) = PagerUiState(clips, clips.indexOfFirst { it.id == clip.id })
}

/** A pager state counts as new when its clips or its position change. */
class PagerStateTransform(continuation: Continuation<*>?) : (PagerUiState) -> Any {
    /**
     * The key is a Pair of the id list and the index. Two states with the same ids in the same
     * order and the same index compare equal even when the Clip objects differ.
     */
    override fun invoke(state: PagerUiState): Any = state.clips.map { it.id } to state.index
}

/** The screen turning off pauses the clips; turning on again resumes them. */
class ScreenEventHandler(private val model: ClipPagerViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(screenOn: Boolean) {
        // Screen off sets paused to true and screen on sets it to false, overwriting whatever
        // value the flow held.
        model.getPaused().value = !screenOn
    }
}

// ClipViewModel

class ClipNavigatorProvider(private val model: ClipViewModel) : () -> Any {
    /**
     * Looks the navigator up in the app-wide component on each call.
     */
    override fun invoke(): Any = AppComponentHolder.get().linkNavigator.get()
}

class ClipTrackerProvider(private val model: ClipViewModel) : () -> ClipActivityTracker {
    /**
     * Points the scope's tracker at this clip's player before returning it, overwriting the player
     * set by any earlier caller.
     */
    override fun invoke() = (model.scope as ScopeContainer).clipStores.tracker.also { it.player = model.storytellerPlayer }
}

/**
 * Exposes the pager's paused state to a clip as a read-only Flow.
 */
class PagerPausedFlow(paused: MutableStateFlow<Boolean>, model: ClipViewModel) : Flow<Boolean> by paused

class ClipVisibilityCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    /**
     * The clip counts as shown only while it is current and visible.
     */
    override suspend fun invoke(current: Boolean, visible: Boolean) = current && visible
}

class ClipActiveCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    /**
     * A shown clip is active unless the pager is paused, for example after the screen turned off.
     */
    override suspend fun invoke(shown: Boolean, pagerPaused: Boolean) = shown && !pagerPaused
}

class ClipPlaybackCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    /**
     * Playing needs an active clip and no user pause, so (true, true) gives false.
     */
    override suspend fun invoke(active: Boolean, paused: Boolean) = active && !paused
}

/** The clip's video is asked for ahead of its page showing. */
class ClipStartupTask(private val model: ClipViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast requires the preload service to be a VideoPreloadRegistry.
        val registry = model.videoPreloadService as VideoPreloadRegistry
        // The model is registered before the request, so it is already listening when the preload
        // reports. A clip without a video uri only registers.
        registry.addListener(model)
        model.clip.videoUri?.let { registry.preloadVideo(it, model, true, false) }
    }
}

/**
 * drop(1) skips the StateFlow's value at subscription, so only later changes reach the handlers
 * and the starting state resets nothing.
 */
class ClipActiveChangesFlow(active: StateFlow<Boolean>) : Flow<Boolean> by active.drop(1)

/** A clip swiped away is no longer paused by the user when it comes back. */
class ClipActiveChangeHandler(private val model: ClipViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(active: Boolean) {
        // Only going inactive clears the pause. Becoming active leaves it as it is.
        if (!active) model.getPaused().value = false
    }
}

/** The active clip takes the player and loads its video. */
class ClipActiveHandler(private val model: ClipViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(active: Boolean) {
        val video = model.clip.videoUri
        // When the clip is inactive or has no video, nothing happens. Pausing on deactivation is
        // left to ClipPlaybackHandler.
        if (active && video != null) model.storytellerPlayer.prepare(video)
    }
}

/** The video starts once it is ready, if the clip should play by then. */
class ClipPlayerStateHandler(private val model: ClipViewModel, continuation: Continuation<*>?) : suspend (Boolean, StorytellerPlayer.State) -> Unit {
    override suspend fun invoke(active: Boolean, state: StorytellerPlayer.State) {
        // Plays only on READY while active and only if shouldPlay is exactly true now. A false or
        // null value leaves the player alone.
        if (active && state == StorytellerPlayer.State.READY && model.shouldPlay.value == true) model.storytellerPlayer.play()
    }
}

class ClipDataHandler(private val model: ClipViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(current: Boolean) {
        // Mirrors whether the clip is current into its selection state.
        model.selection.value = current
    }
}

class ClipPlaybackHandler(private val model: ClipViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(play: Boolean) {
        // Each value acts on the shared player, so every emission plays or pauses it.
        if (play) model.storytellerPlayer.play() else model.storytellerPlayer.pause()
    }
}

class ClipActiveTrackingHandler(private val model: ClipViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(active: Boolean) {
        // Copies activeness to the page state holder, overwriting it on each change.
        model.pageStateHolder.isActive = active
    }
}
