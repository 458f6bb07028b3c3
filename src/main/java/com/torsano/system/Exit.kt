/*
 * Shows the player's play card over the pager while the player closes.
 */
package com.torsano.system

import com.torsano.ui.pager.ClipPagerActivity

/** The play card covers the pager while the player closes. */
internal fun prepareExit(activity: ClipPagerActivity) {
    activity.playcard.visibility = android.view.View.VISIBLE
}
