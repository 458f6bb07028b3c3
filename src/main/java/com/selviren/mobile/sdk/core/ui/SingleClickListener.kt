/*
 * Drops a click that follows the last passed click too closely; each listener keeps its own
 * timing.
 */
package com.selviren.mobile.sdk.core.ui

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when the previous one it passed is at least [interval] ms old, so a
 * double tap acts once.
 */
internal class SingleClickListener(
    private val interval: Long = 1000L,
    private val onSingleClick: (View) -> Unit
) : View.OnClickListener {
    /**
     * Zero means no click has passed yet, so the first click always goes through.
     */
    private var lastClickTime = 0L

    constructor(onSingleClick: (View) -> Unit) : this(1000L, onSingleClick)

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        // With a 1000 ms interval: a click at 5000 passes, one at 5600 is dropped, and one at 6000
        // passes. Dropped clicks do not move the timer.
        if (lastClickTime != 0L && now - lastClickTime < interval) return
        lastClickTime = now
        onSingleClick(view)
    }
}
