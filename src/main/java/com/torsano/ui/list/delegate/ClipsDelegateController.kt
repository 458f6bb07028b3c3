package com.torsano.ui.list.delegate

import com.torsano.ui.list.StorytellerClipsView
import com.torsano.ui.list.controller.ClipsController
import com.torsano.ui.list.controller.ClipsUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Tells the delegate of each clips view attached how its controller's loads of the collection go, while it
 * shows the collection, and the delegate of the view that opened the clip player when that player closes.
 */
class ClipsDelegateController {
    private val jobs = WeakHashMap<StorytellerClipsView, Job>()
    private var opener: WeakReference<StorytellerClipsView>? = null

    fun attach(view: StorytellerClipsView, controller: ClipsController) {
        jobs[view]?.cancel()
        view.delegate?.onDataLoadStarted()
        jobs[view] = controller.uiState().onEach { state ->
            // A view that moved on to another collection no longer hears of this one.
            val delegate = view.delegate?.takeIf { view.collection == controller.collectionId } ?: return@onEach
            when (state) {
                is ClipsUiState.ClipsLoaded -> delegate.onDataLoadComplete(true, null, minOf(state.stories.size, state.count))
                is ClipsUiState.ClipsUpdated ->
                    delegate.onDataLoadComplete(true, null, minOf(state.stories.stories.size, state.count))
                is ClipsUiState.ClipsFailed -> delegate.onDataLoadComplete(false, state.error, 0)
                ClipsUiState.Loading -> Unit
            }
        }.launchIn(view.lifecycleScope)
    }

    fun playerOpened(view: StorytellerClipsView) {
        opener = WeakReference(view)
    }

    fun playerDismissed() {
        opener?.get()?.delegate?.onPlayerDismissed()
        opener = null
    }
}
