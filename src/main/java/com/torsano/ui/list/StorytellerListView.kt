package com.torsano.ui.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView
import com.torsano.datasource.DatasourceManager
import com.torsano.scope.ScopeHandle
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme

@Keep
abstract class StorytellerListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Each instance gets its own handle, named after the concrete subclass, which finalize
     * releases.
     */
    internal val scopeHandle = ScopeHandle(this.javaClass.simpleName, 2)
    /**
     * This is looked up from AppComponentHolder once per instance, during field initialization.
     */
    internal val datasourceManager: DatasourceManager = AppComponentHolder.get().datasourceManager()

    /** Positions of the tiles shown so far; a tile's first showing goes to the delegate. */
    private val shownTiles = HashSet<Int>()

    init {
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val index = getChildAdapterPosition(view)
                if (index >= 0 && shownTiles.add(index)) delegate?.onTileBecameVisible(index)
            }

            override fun onChildViewDetachedFromWindow(view: View) = Unit
        })
    }

    /**
     * Only StorytellerStoriesGridView gets a computed height. Every other subclass, including
     * clips grids, gets the passed height back unchanged. Example: width 1000, 2 columns, gap 20
     * gives (1000 - 20) / 2 = 490 per column, then 490 * 1.7777778 ≈ 871.1, truncated to 871. The
     * gap is used as the theme returns it, without pixel conversion.
     */
    internal fun calculateTileHeight(@Px width: Int, @Px height: Int): Int {
        var cHeight = height
        val storytellerListView = this
        if (storytellerListView is StorytellerStoriesGridView) {
            val columnCount = storytellerListView.activeTheme.layout.grid.columnCount.toFloat()
            // tile height is 16/9 of the column width
            cHeight = ((width - ((columnCount - 1) * storytellerListView.activeTheme.layout.grid.horizontalGap)) /
                columnCount * 1.7777778f).toInt()
        }
        return cHeight
    }

    /**
     * The datasource scope is released only when the garbage collector finalizes the view, not
     * when it is detached, so release timing is unpredictable.
     */
    protected fun finalize() {
        datasourceManager.releaseScope(scopeHandle)
    }

    abstract var displayLimit: Int

    abstract var uiStyle: StorytellerListViewStyle

    abstract var collection: String

    abstract var categories: List<String>?

    abstract var cellType: StorytellerListViewCellType

    abstract var theme: UiTheme

    abstract var delegate: StorytellerListViewDelegate?

    abstract fun reloadData()
}
