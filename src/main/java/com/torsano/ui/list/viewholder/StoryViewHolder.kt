/*
 * Binds one story to a tile: Picasso loads the thumbnail at the given size, the title takes the
 * theme colour, and the unread and live marks are shown or hidden. The thumbnail also serves as
 * the view for shared-element transitions.
 */
package com.torsano.ui.list.viewholder

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsano.R
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.remote.dtos.ReadStatus
import com.torsano.thumbnails.ThumbnailSize

/** A tile of a list: thumbnail, title, unread mark and live chip. */
class StoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * requireViewById throws when the layout lacks the view, so a wrong layout fails as soon as
     * the holder is built.
     */
    private val thumbnail: ImageView = itemView.requireViewById<ImageView>(R.id.storyteller_tile_thumbnail)
    private val title: TextView = itemView.requireViewById<TextView>(R.id.storyteller_tile_title)
    private val unread: View = itemView.requireViewById<View>(R.id.storyteller_tile_unread)
    private val live: View = itemView.requireViewById<View>(R.id.storyteller_tile_live)

    fun bind(story: Story, theme: UiTheme.ResolvedTheme, cellType: StorytellerListViewCellType, size: ThumbnailSize) {
        AppComponentHolder.get().picassoProvider.get().load(story.thumbnails.getThumbnail(size)).into(thumbnail)
        title.text = story.title
        title.setTextColor(theme.colors.titleColor)
        // Any status other than READ shows the dot.
        unread.visibility = if (story.readStatus == ReadStatus.READ) View.GONE else View.VISIBLE
        // mutate gives this tile's background its own drawable state, so the tint does not reach
        // other views that share the drawable.
        unread.background.mutate().setTint(theme.colors.primary)
        live.visibility = if (story.isLive) View.VISIBLE else View.GONE
        // The oval outline is set on every tile but clips only ROUND cells. It takes the view's
        // size when asked, so an 80×60 thumbnail becomes an 80×60 ellipse.
        thumbnail.clipToOutline = cellType == StorytellerListViewCellType.ROUND
        thumbnail.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
    }

    /** Names the thumbnail as the shared element that the player's return transition lands on. */
    fun prepareEnterTransition() {
        thumbnail.transitionName = "storyteller_tile"
    }

    fun transitionView(): View = thumbnail

    fun thumbnailView(): ImageView = thumbnail
}
