/*
 * Tints both the indeterminate animation and the determinate progress drawable of a bar with one
 * colour.
 */
package com.torsano.util

import android.content.res.ColorStateList
import android.widget.ProgressBar

object ProgressBarUtils {
    /** Colours a progress bar's indicator. */
    @JvmStatic
    fun tint(progressBar: ProgressBar, color: Int) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(color)
        progressBar.progressTintList = ColorStateList.valueOf(color)
    }
}
