package com.torsano.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsano.R
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.thumbnails.ThumbnailSize
import com.torsano.ui.list.viewholder.StoryViewHolder

/** The tiles of a stories or clips list, in the list's theme, style and cell type. */
abstract class StoryListAdapter(
    var cellType: StorytellerListViewCellType,
    var uiStyle: StorytellerListViewStyle,
    var theme: UiTheme,
) : RecyclerView.Adapter<StoryViewHolder>() {
    var stories: List<Story> = emptyList()
        private set
    var tileSize: ThumbnailSize = ThumbnailSize.MEDIUM
    var tileClickListener: TileClickListener? = null
    private var preloadCallback: (Story, StoryViewHolder) -> Unit = { _, _ -> }
    private var recycleCallback: (StoryViewHolder) -> Unit = {}

    fun submitStories(list: List<Story>) {
        stories = list
        notifyDataSetChanged()
    }

    fun isEmpty() = stories.isEmpty()

    fun setPreloadCallback(callback: (Story, StoryViewHolder) -> Unit) {
        preloadCallback = callback
    }

    fun setRecycleCallback(callback: (StoryViewHolder) -> Unit) {
        recycleCallback = callback
    }

    /** The view that a player transition starts from, for a tile's item view. */
    fun transitionAnchorFor(itemView: View): View =
        itemView.findViewById(R.id.storyteller_tile_thumbnail) ?: itemView

    override fun getItemCount() = stories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.storyteller_story_cell, parent, false)
        // Grid tiles fill their column; row tiles keep the cell's width.
        if ((parent as? RecyclerView)?.layoutManager is GridLayoutManager) {
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return StoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        val story = stories[position]
        holder.bind(story, theme.resolve(holder.itemView.context, uiStyle), cellType, tileSize)
        holder.itemView.setOnClickListener { tileClickListener?.onTileClick(story, it) }
        preloadCallback(story, holder)
    }

    override fun onViewRecycled(holder: StoryViewHolder) = recycleCallback(holder)
}

/** The adapter the list views use, with the SDK's own tile layout. */
class DefaultStoryListAdapter(
    cellType: StorytellerListViewCellType,
    uiStyle: StorytellerListViewStyle,
    theme: UiTheme,
) : StoryListAdapter(cellType, uiStyle, theme)
