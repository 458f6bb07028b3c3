package com.torsano.ui.list.delegate

import com.torsano.ui.list.StorytellerClipsView
import com.torsano.ui.list.controller.ClipsController
import com.torsano.ui.list.controller.ClipsUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** Tells the delegate of the clips view attached last how the collection's loads go, while it shows the collection. */
class ClipsDelegateController(private val controller: ClipsController) {
    private var job: Job? = null

    fun attach(view: StorytellerClipsView) {
        job?.cancel()
        view.delegate?.onDataLoadStarted()
        job = controller.uiState().onEach { state ->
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
}
