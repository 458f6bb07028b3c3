package com.torsano.util

import android.view.View

/** Shows a view again by fading it in, as a tile does when the player returns to it. */
fun View.fadeIn() {
    alpha = 0f
    animate().alpha(1f).setDuration(200L).start()
}
