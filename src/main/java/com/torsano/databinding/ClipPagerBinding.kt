/*
 * Holds the player screen's views, each found by id once in inflate, so callers use fields instead
 * of lookups.
 */
package com.torsano.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import com.torsano.R

/** The views of the player screen (`storyteller_story_pager.xml`, or the clip player's `storyteller_clip_pager.xml`). */
class ClipPagerBinding(
    val root: FrameLayout,
    val storytellerStoryPager: ViewPager2,
    val storytellerStoryPagerPlaycard: AppCompatImageView,
    val storytellerStoryPagerProgressBar: ProgressBar,
    val storytellerStoryPagerContainer: FrameLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, layout: Int = R.layout.storyteller_story_pager): ClipPagerBinding {
            // Inflated without a parent, so the root carries no parent layout params and the
            // caller attaches it.
            val root = inflater.inflate(layout, null, false) as FrameLayout
            return ClipPagerBinding(
                root,
                root.findViewById<View>(R.id.storyteller_story_pager)!! as ViewPager2,
                root.findViewById<View>(R.id.storyteller_story_pager_playcard)!! as AppCompatImageView,
                root.findViewById<View>(R.id.storyteller_story_pager_progress_bar)!! as ProgressBar,
                root.findViewById<View>(R.id.storyteller_story_pager_container)!! as FrameLayout,
            )
        }
    }
}
