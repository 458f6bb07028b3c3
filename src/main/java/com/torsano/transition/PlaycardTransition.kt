package com.torsano.transition

import android.transition.ChangeBounds
import android.view.View

enum class TransitionMode { ENTER, EXIT, REENTER }

/** The clip player's play-card move from (or back to) the tile it was opened from. */
class PlaycardTransition(decor: View, val mode: TransitionMode, duration: () -> Long) : ChangeBounds() {
    init {
        setDuration(duration())
    }
}
