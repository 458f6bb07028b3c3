/*
 * Only the bar's indeterminate drawable is tinted. It is mutated first, so other bars sharing it
 * keep their color, and a bar without one is left as it is.
 */
package com.torsano.views

import android.graphics.PorterDuff
import android.widget.ProgressBar

/** Tints a progress bar. */
object ProgressBarUtils {
    @JvmStatic
    fun applyColor(progressBar: ProgressBar, color: Int) {
        progressBar.indeterminateDrawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
