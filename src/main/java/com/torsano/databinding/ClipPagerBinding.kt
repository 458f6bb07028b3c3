package com.torsano.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import com.torsano.R
import com.torsano.ui.customviews.CloseInterceptingFrameLayout

/** The views of the player screen (`storyteller_story_pager.xml`). */
class ClipPagerBinding(
    val root: CloseInterceptingFrameLayout,
    val storytellerStoryPager: ViewPager2,
    val storytellerStoryPagerPlaycard: AppCompatImageView,
    val storytellerStoryPagerProgressBar: ProgressBar,
    val storytellerStoryPagerContainer: FrameLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ClipPagerBinding {
            val root = inflater.inflate(R.layout.storyteller_story_pager, null, false) as CloseInterceptingFrameLayout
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
