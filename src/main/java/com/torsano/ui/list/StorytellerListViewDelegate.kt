package com.torsano.ui.list

import com.torsano.domain.entities.Error

/** The host's listener on a list view: loading, dismissal of the player it opened, and each tile's first showing. */
interface StorytellerListViewDelegate {
    fun onDataLoadStarted()

    fun onDataLoadComplete(success: Boolean, error: Error?, dataCount: Int)

    fun onPlayerDismissed()

    fun onTileBecameVisible(index: Int)
}

/** The host's listener on a home view: the same calls, for each of the home's lists. */
interface StorytellerHomeDelegate : StorytellerListViewDelegate
