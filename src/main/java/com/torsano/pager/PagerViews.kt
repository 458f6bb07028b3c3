/*
 * Small pieces that the story pager activity plugs into Android callbacks: gesture events for
 * drag-to-close, an adapter that runs a callback when an animation ends, the ViewPager2 hook for a
 * change of story, and the shared-element and transition actions that show or hide the play card.
 */
package com.torsano.pager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.SharedElementCallback
import androidx.viewpager2.widget.ViewPager2
import com.torsano.ui.pager.StoryPagerActivity

/** A vertical drag on the player: [distance] px down from where it started; then the release. */
abstract class GestureEvent

/**
 * distance is the current rawY minus the rawY at the drag's first event, so positive values mean
 * the finger moved down.
 */
data class GestureDrag(val distance: Float) : GestureEvent()

/**
 * Carries no data; this one instance marks the finger lifting or the gesture being cancelled.
 */
object GestureRelease : GestureEvent()

/** Told when the container has settled back after a drag that did not close the player. */
object GestureAnimationListener : () -> Unit {
    /**
     * Does nothing when called.
     */
    override fun invoke() {}
}

/**
 * Runs the callback when the animation ends; Android also calls onAnimationEnd after a cancel.
 */
class GestureAnimatorListener(private val listener: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) = listener()
}

/** The player's story changed: that story becomes the store's current story, selected and visible. */
internal class StoryPageChangeCallback(private val activity: StoryPagerActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) = activity.onStorySelected(position)
}

/** Maps the shared element of the opening list's tile to the player's play card. */
internal class PagerSharedElementCallback(private val activity: StoryPagerActivity) : SharedElementCallback() {
    override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, android.view.View>) {
        // Only the first shared name is mapped, and an empty list leaves the map unchanged.
        sharedElements[names.firstOrNull() ?: return] = activity.binding.storytellerStoryPagerPlaycard
    }
}

/** The play card shows while the opening transition runs, and hides when it ends. */
internal class OnTransitionStartAction(private val activity: StoryPagerActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.storytellerStoryPagerPlaycard.visibility = android.view.View.VISIBLE
    }
}

internal class OnTransitionEndAction(private val activity: StoryPagerActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.storytellerStoryPagerPlaycard.visibility = android.view.View.GONE
    }
}
