package com.torsano.ui.list

import com.torsano.domain.entities.Error

/** The host's listener on a list view: loading, and dismissal of the player it opened. */
interface StorytellerListViewDelegate {
    fun onDataLoadStarted()

    fun onDataLoadComplete(success: Boolean, error: Error?, dataCount: Int)

    fun onPlayerDismissed()
}

/** The host's listener on a home view: the same calls, for each of the home's lists. */
interface StorytellerHomeDelegate : StorytellerListViewDelegate
