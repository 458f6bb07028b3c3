package com.torsano.ui.list.controller

import android.view.View
import com.torsano.domain.entities.Error
import com.torsano.transition.ClipState

/** The collection a clip is opened in. */
data class ClipsCollection(val id: String)

/** What a clips controller asks its callers to do once. */
sealed class ClipsSideEffect {
    sealed class Action : ClipsSideEffect() {
        /** Open the clip player on [clipId] of [collection], whose [clips] were loaded for it. */
        data class OpenClip(val clipId: String, val collection: ClipsCollection, val clips: List<com.torsano.clips.Clip>) : Action()

        /** The collection could not be opened. */
        data class OpenCollection(val error: Error) : Action()
    }

    sealed class Navigation : ClipsSideEffect() {
        /** A tile of the view whose hash is [ownerHash] was tapped: open the player from [view]. */
        class OpenClipPagerEffect(val ownerHash: Int, val clipId: String, val clipState: ClipState, val view: View) :
            Navigation()
    }
}

/** What a collection's lists show. */
sealed class ClipsUiState {
    object Loading : ClipsUiState()

    data class ClipsLoaded(val stories: List<com.torsano.clips.Clip>, val count: Int) : ClipsUiState()

    /** The collection loaded again, after an earlier load; each reload is a new state, not equal to the one before. */
    class ClipsUpdated(val stories: ClipsLoaded, val count: Int) : ClipsUiState()

    data class ClipsFailed(val error: Error) : ClipsUiState()
}
