package com.torsano.ui.list

import android.view.View
import com.torsano.domain.entities.stories.Story

/** Told when a tile of a list is tapped. */
interface TileClickListener {
    fun onTileClick(story: Story, itemView: View)
}
