/*
 * Checks how StoryProgressBar splits a 320 by 10 pixel layout among page segments and which
 * drawable draws each segment. Each test sets the page count, then lays the bar out, then sets
 * section and progress before drawing or measuring bounds.
 */
package com.torsano.ui.pager

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import org.robolectric.RuntimeEnvironment
import com.torsano.ui.pager.progress.StoryProgressBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryProgressBarTest {
    private val bar = StoryProgressBar(RuntimeEnvironment.getApplication(), null)

    @Test
    fun segmentsShareTheWidthLeftAfterTheGaps() {
        bar.setPageCount(4)
        bar.layout(0, 0, 320, 10)
        // Four segments and three gaps fill 320 pixels: 4 × 77 = 308 leaves 12, so each gap is 4
        // and segment i starts at 81 × i.
        assertEquals(77f, bar.segmentWidth, 0f)
        bar.setPageCount(0)
        // With no pages the segment width falls to 0.
        assertEquals(0f, bar.segmentWidth, 0f)
    }

    @Test
    fun sectionsBeforeAreFullTheCurrentFilledToProgressLaterEmpty() {
        bar.setPageCount(4)
        bar.layout(0, 0, 320, 10)
        bar.setSection(1)
        bar.setProgress(0.5f)
        val drawn = mutableListOf<String>()
        // A canvas with no bitmap; the test reads the drawables' bounds instead of pixels.
        val canvas = object : Canvas() {}
        fun record(d: Drawable, name: String) = drawn.add("$name ${d.bounds.left}-${d.bounds.right}")
        bar.draw(canvas)
        // the last bounds set on each drawable is the last segment it drew
        record(bar.filledDrawable, "filled")
        record(bar.emptyDrawable, "empty")
        // filled last drew section 1 half-filled: left 81, width 38.5 -> 120 (rounded)
        // empty last drew section 3: left 243, right 320
        assertEquals(listOf("filled 81-120", "empty 243-320"), drawn)
        // A progress of 3, past full, still ends section 2 at its own right edge: 162 + 77 = 239.
        bar.drawSegment(bar.filledDrawable, 2, 3f)
        assertEquals(162, bar.filledDrawable.bounds.left)
        assertEquals(239, bar.filledDrawable.bounds.right)
    }
}
