/*
 * Small platform helpers for the clip pager: an API level check, a progress-bar tint and
 * full-screen layout flags.
 */
package com.torsano.common

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import com.torsano.views.ProgressBarUtils

fun isAtLeastOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun ProgressBar.tintWith(color: Int) = ProgressBarUtils.applyColor(this, color)

/** The screen draws behind the status and navigation bars. */
fun applySystemBars(activity: Activity, root: View) {
    // LAYOUT_STABLE keeps the insets steady as the bars show and hide.
    root.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}
