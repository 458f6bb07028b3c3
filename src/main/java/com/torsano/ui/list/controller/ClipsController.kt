/*
 * Keeps one collection's clips as a StateFlow: Loading first, then ClipsLoaded, ClipsUpdated when
 * a load follows a loaded state, or ClipsFailed. The first uiState call starts the load, and
 * reload cancels any load still running before it starts another. Taps and show calls go out once
 * each as side effects. Bound tiles prefetch images through Picasso, tagged by their view holder.
 */
package com.torsano.ui.list.controller

import android.graphics.drawable.Drawable
import android.view.View
import com.squareup.picasso.Picasso
import com.torsano.clips.Clip
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.transition.ClipState
import com.torsano.ui.list.viewholder.StoryViewHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** One collection's clips: loads them, keeps the display limit, and turns taps into side effects. */
class ClipsController(
    val collectionId: String,
    private val scope: CoroutineScope,
    private val load: suspend (String) -> List<Clip>,
    private val picasso: Picasso,
) {
    private val state = MutableStateFlow<ClipsUiState>(ClipsUiState.Loading)
    /**
     * Effects are not replayed: one emitted while nothing collects is lost, and tryEmit drops an
     * effect when 16 are already waiting.
     */
    private val effects = MutableSharedFlow<ClipsSideEffect>(extraBufferCapacity = 16)
    /**
     * Int.MAX_VALUE means no limit; readers show minOf(clip count, count).
     */
    private var displayLimit = Int.MAX_VALUE
    private var loadJob: Job? = null

    /** The first subscription loads the collection. */
    @Synchronized
    fun uiState(): Flow<ClipsUiState> {
        // loadJob stays set after the first reload, so later subscribers share that load.
        if (loadJob == null) reload()
        return state
    }

    fun sideEffects(): Flow<ClipsSideEffect> = effects

    fun setDisplayLimit(limit: Int) {
        displayLimit = limit
        // Loading and failed states hold no count, so the stored limit applies when the next load
        // finishes. A copy with a new count is unequal to the old state, so the StateFlow emits
        // it.
        when (val current = state.value) {
            is ClipsUiState.ClipsLoaded -> state.value = current.copy(count = limit)
            is ClipsUiState.ClipsUpdated -> state.value = ClipsUiState.ClipsUpdated(current.stories, limit)
            else -> Unit
        }
    }

    @Synchronized
    fun reload() {
        loadJob?.cancel()
        loadJob = scope.launch {
            // This is read before the load. A reload after clips were shown gives ClipsUpdated, a
            // plain class, so the StateFlow emits it even when the clips are equal. A reload after
            // a failure gives ClipsLoaded again.
            val loaded = state.value is ClipsUiState.ClipsLoaded || state.value is ClipsUiState.ClipsUpdated
            state.value = try {
                val clips = ClipsUiState.ClipsLoaded(load(collectionId), displayLimit)
                if (loaded) ClipsUiState.ClipsUpdated(clips, displayLimit) else clips
            } catch (e: CancellationException) {
                // A load cancelled by a newer reload ends here, without writing ClipsFailed over
                // the state.
                throw e
            } catch (e: Exception) {
                ClipsUiState.ClipsFailed(Error.NetworkError(e))
            }
        }
    }

    /** The collection's clips as last loaded (none before a load). */
    fun loadedClips(): List<Clip> = when (val current = state.value) {
        is ClipsUiState.ClipsLoaded -> current.stories
        is ClipsUiState.ClipsUpdated -> current.stories.stories
        else -> emptyList()
    }

    fun tileClicked(storyId: String, view: View, colorHash: Int, theme: UiTheme) {
        effects.tryEmit(ClipsSideEffect.Navigation.OpenClipPagerEffect(colorHash, storyId, ClipState(storyId), view))
    }

    /** A bound tile fetches its clip's play card ahead of a tap; a recycled one cancels that. */
    fun bindTile(story: Story, viewHolder: StoryViewHolder) =
        picasso.load(story.profilePictureUri).tag(viewHolder).fetch()

    fun recycleTile(viewHolder: StoryViewHolder) = picasso.cancelTag(viewHolder)

    /** Opens the collection at [clipId], or at its first clip. */
    fun show(clipId: String?, drawable: Drawable?) {
        scope.launch {
            // the caller's side-effect subscription, launched just before, may not have started yet
            effects.subscriptionCount.first { it > 0 }
            val clips = try {
                load(collectionId)
            } catch (e: Exception) {
                effects.emit(ClipsSideEffect.Action.OpenCollection(Error.NetworkError(e)))
                return@launch
            }
            // A null clipId takes the first clip. With clips a and b, id b opens b, while id z or
            // an empty list gives the missing-clip error.
            val clip = clips.firstOrNull { clipId == null || it.id == clipId }
            effects.emit(
                if (clip == null) ClipsSideEffect.Action.OpenCollection(Error.CollectionDoesNotHaveClipWithIdError())
                else ClipsSideEffect.Action.OpenClip(clip.id, ClipsCollection(collectionId), clips),
            )
        }
    }
}
