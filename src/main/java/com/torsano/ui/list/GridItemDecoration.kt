package com.torsano.ui.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing of a grid, in pixels: gaps between tiles and an inset at the grid's edges. */
class GridItemDecoration(
    private val horizontalGap: Int,
    private val verticalGap: Int,
    private val edgeInset: Int,
    private val columnCount: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || columnCount <= 0) return
        val column = position % columnCount
        // Each tile takes an equal share of the edges and gaps, so all columns stay equally wide.
        val share = (2 * edgeInset + (columnCount - 1) * horizontalGap) / columnCount
        outRect.left = edgeInset + column * (horizontalGap - share)
        outRect.right = share - outRect.left
        outRect.top = if (position < columnCount) edgeInset else 0
        outRect.bottom = verticalGap
    }
}

/** Spacing of a row, in pixels: before the first tile, between tiles and after the last one. */
class RowItemDecoration(
    context: android.content.Context,
    private val leadingInset: Int,
    private val spacing: Int,
    private val trailingInset: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) leadingInset else spacing
        outRect.right = if (position == state.itemCount - 1) trailingInset else 0
    }
}
