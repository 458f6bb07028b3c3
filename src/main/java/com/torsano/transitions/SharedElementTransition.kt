package com.torsano.transitions

import android.app.Activity
import android.app.SharedElementCallback
import android.transition.ChangeBounds
import android.transition.Transition
import android.view.View
import com.torsano.databinding.ClipPagerBinding

enum class TransitionType { ENTER, EXIT, REENTER }

/** The player's shared-element move from (or back to) the tile it was opened from. */
class SharedElementTransition(decor: View, val type: TransitionType, callback: SharedElementCallback) : ChangeBounds() {
    init {
        duration = if (type == TransitionType.ENTER) 250L else 200L
        (decor.context as? Activity)?.let {
            if (type == TransitionType.ENTER) it.setEnterSharedElementCallback(callback) else it.setExitSharedElementCallback(callback)
        }
    }
}

class SharedElementListener(private val binding: ClipPagerBinding, private val start: () -> Unit, private val end: () -> Unit) :
    Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) = start()

    override fun onTransitionEnd(transition: Transition) = end()

    override fun onTransitionCancel(transition: Transition) = end()

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
