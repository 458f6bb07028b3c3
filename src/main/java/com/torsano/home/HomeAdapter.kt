/*
 * Backs the home screen's RecyclerView. Each element of a loaded home layout becomes one row: a
 * title TextView above a stories or clips list view. The view type is the element's list type
 * ordinal, so a holder is reused only for the same kind of list. Binding pushes the adapter's
 * theme, style and delegate into the list and points the list at the element's collection. None of
 * the mutable fields notify the adapter on their own, so callers set them and then call refresh.
 */
package com.torsano.home

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.remote.dtos.StorytellerHomeElementDto
import com.torsano.remote.dtos.StorytellerHomeListType
import com.torsano.ui.list.StorytellerClipsGridView
import com.torsano.ui.list.StorytellerClipsRowView
import com.torsano.ui.list.StorytellerHomeDelegate
import com.torsano.ui.list.StorytellerListView
import com.torsano.ui.list.StorytellerStoriesGridView
import com.torsano.ui.list.StorytellerStoriesRowView
import com.torsano.ui.list.StorytellerStoriesView
import com.torsano.usecases.GetHomeElementsUseCase

/** The lists of a home layout: a title and a stories or clips list for each element. */
class HomeAdapter(
    @JvmField var theme: UiTheme,
    private val scope: LifecycleCoroutineScope,
) : RecyclerView.Adapter<HomeAdapter.ElementHolder>() {
    /**
     * Handed to every list at bind time. Lists already on screen get a new delegate only after
     * refresh.
     */
    @JvmField var delegate: StorytellerHomeDelegate? = null
    @JvmField var uiStyle: StorytellerListViewStyle = StorytellerListViewStyle.AUTO
    /**
     * Setting this alone does not redraw; UpdateDataSourcesAction sets it and then calls refresh.
     */
    var elements: List<StorytellerHomeElementDto> = emptyList()

    /** Rebinds every list with the current elements, theme, style and delegate. */
    fun refresh() = notifyDataSetChanged()

    /**
     * Keeps the title and list so binding needs no view lookups. The LinearLayout is the item's
     * root view.
     */
    class ElementHolder(val title: TextView, val list: StorytellerListView, layout: LinearLayout) :
        RecyclerView.ViewHolder(layout)

    override fun getItemCount() = elements.size

    /**
     * onCreateViewHolder maps this ordinal back through values(), so both sides depend on the same
     * constant order.
     */
    override fun getItemViewType(position: Int) = elements[position].listType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElementHolder {
        val context = parent.context
        // The when covers every list type, so adding one to the enum fails to compile here until
        // it is handled. Only the stories row is put in home mode.
        val list = when (StorytellerHomeListType.values()[viewType]) {
            StorytellerHomeListType.ROW -> StorytellerStoriesRowView(context).apply { homeMode = true }
            StorytellerHomeListType.GRID -> StorytellerStoriesGridView(context)
            StorytellerHomeListType.CLIPS_ROW -> StorytellerClipsRowView(context)
            StorytellerHomeListType.CLIPS_GRID -> StorytellerClipsGridView(context)
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The item root needs RecyclerView.LayoutParams. Full width, with height following the
            // list.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val title = TextView(context)
        layout.addView(title)
        layout.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return ElementHolder(title, list, layout)
    }

    override fun onBindViewHolder(holder: ElementHolder, position: Int) {
        val element = elements[position]
        holder.title.text = element.title.orEmpty()
        // The title colour is resolved at each bind from the current style, so AUTO follows the
        // device's night mode as it is at bind time.
        holder.title.setTextColor(theme.resolve(holder.title.context, uiStyle).colors.titleColor)
        holder.list.apply {
            delegate = this@HomeAdapter.delegate
            theme = this@HomeAdapter.theme
            uiStyle = this@HomeAdapter.uiStyle
            cellType = StorytellerListViewCellType(element.cellType.ordinal)
            // Stories views get a one-item category list and an explicit reload. Other views get
            // only the collection id.
            if (this is StorytellerStoriesView) {
                // A stories element's collection is the category whose stories it lists.
                categories = listOf(element.collectionId)
                reloadData()
            } else {
                collection = element.collectionId
            }
        }
    }
}

/** Makes the use case that reads a home layout from the stories API. */
object HomeElementsUseCaseInitializer : () -> GetHomeElementsUseCase {
    /**
     * Looks up the API from the app component on each call, so every invocation makes a new use
     * case.
     */
    override fun invoke() = GetHomeElementsUseCase(AppComponentHolder.get().storytellerApi.get())
}
