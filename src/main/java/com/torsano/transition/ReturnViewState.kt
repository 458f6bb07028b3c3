package com.torsano.transition

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsano.domain.entities.stories.Story
import java.lang.ref.WeakReference

/** A list's first fully visible position and that tile's left edge. */
data class ReturnScrollPosition(val position: Int, val offset: Int)

/** The clip a clips list scrolls back to when the clip player returns to it. */
data class ClipState(val storyId: String?)

/** What a list keeps so that the player can return to the tile it was opened from. */
class ReturnViewState {
    var scrollPosition = ReturnScrollPosition(0, 0)
    var returnStory: Story? = null
    var returnTransition: String? = null
    var clipState: ClipState? = null
    var pendingClip: String? = null
    var anchorView: WeakReference<View?> = WeakReference(null)
}

fun restoreScrollPosition(layoutManager: LinearLayoutManager, state: ReturnViewState) =
    layoutManager.scrollToPositionWithOffset(state.scrollPosition.position, state.scrollPosition.offset)

fun RecyclerView.syncScrollTo(position: Int) {
    if (position >= 0) scrollToPosition(position)
}
