/*
 * Lays out its children as a normal ConstraintLayout, then moves one marked overlay child. The
 * overlay is either centered in the space left below a marked canvas child or pulled up against
 * the canvas bottom. Children are sorted by flags on FitOrOverlayLayoutParams, which
 * generateLayoutParams supplies to inflated children, and a layout with no canvas or no overlay
 * throws. When the overlay is pulled up, the other children move with it unless their params ask
 * to keep their position or to move only their top edge. onMeasure accepts only AT_MOST or EXACTLY
 * height specs.
 */
package com.torsano.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.torsano.views.FitOrOverlayLayoutParams
import java.util.ArrayList
import kotlin.math.min
import kotlin.math.roundToInt

class FitOrOverlayConstraint(context: Context, attributeSet: AttributeSet?) :
        ConstraintLayout(context, attributeSet) {

    companion object {

        /**
         * Views whose params aren't FitOrOverlayLayoutParams count as not fixed. A fixed overlay
         * never takes the centered branch in onLayout.
         */
        fun isOverlayFixed(view: View): Boolean {
            return (view.layoutParams as? FitOrOverlayLayoutParams)?.overlayFixed ?: false
        }

        /**
         * The same false fallback applies here. In onLayout the canvas check runs first, so a view
         * flagged both ways is treated as the canvas.
         */
        fun isCanvas(view: View): Boolean {
            return (view.layoutParams as? FitOrOverlayLayoutParams)?.canvasFlag ?: false
        }

        fun isOverlay(view: View): Boolean {
            return (view.layoutParams as? FitOrOverlayLayoutParams)?.overlayFlag ?: false
        }
    }

    /**
     * Reset and reassigned on every onLayout pass. If several children carry the same flag, the
     * last one wins.
     */
    var canvas: View? = null

    var overlay: View? = null

    /**
     * Holds the children that are neither canvas nor overlay, rebuilt on each onLayout pass.
     */
    private val otherViews: ArrayList<View> = ArrayList()

    /**
     * Gives inflated children the params that carry the canvas, overlay, keepPosition, topOnly and
     * extraOffset values read in onLayout.
     */
    override fun generateLayoutParams(attrs: AttributeSet): ConstraintLayout.LayoutParams {
        return FitOrOverlayLayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Positions come from the constraint solve first. Everything below only shifts them, and
        // each new layout pass recomputes them and applies the shifts again.
        super.onLayout(changed, left, top, right, bottom)
        overlay = null
        canvas = null
        otherViews.clear()
        children.forEach { view ->
            when {
                isCanvas(view) -> canvas = view
                isOverlay(view) -> overlay = view
                else -> otherViews.add(view)
            }
        }
        // Both roles are required, and a missing flag shows up here as an exception.
        val canvas: View = canvas ?: throw IllegalStateException("canvas must be marked ")
        val overlay: View = overlay ?: throw IllegalStateException("overlay must be marked ")

        val overlayFixed = isOverlayFixed(overlay)

        // Both canvas and overlay need MarginLayoutParams, or the !! throws.
        val canvasTotalHeight = canvas.height +
                (canvas.layoutParams as? ViewGroup.MarginLayoutParams)!!.topMargin +
                (canvas.layoutParams as? ViewGroup.MarginLayoutParams)!!.bottomMargin

        val overlayTotalHeight = overlay.height +
                (overlay.layoutParams as? ViewGroup.MarginLayoutParams)!!.topMargin +
                (overlay.layoutParams as? ViewGroup.MarginLayoutParams)!!.bottomMargin

        // Gives the free space under the canvas once the overlay and the canvas's extraOffset are
        // taken out. For example, height 1000, canvas 600 with 20+20 margins, overlay 200 with
        // 10+10 margins and extraOffset 30 gives 1000-640-(220+30) = 110.
        val fitOffset = ((height - canvasTotalHeight - (overlayTotalHeight +
                ((canvas.layoutParams as? FitOrOverlayLayoutParams)?.extraOffset?.roundToInt()
                        ?: 0)))).toInt()

        // With 110, both edges move down by 55. An odd offset drops the remainder of the halving.
        if (fitOffset >= 0 && !overlayFixed) {
            // Overlay fits below the canvas: center it in the remaining space
            overlay.top += fitOffset / 2
            overlay.bottom += fitOffset / 2
        } else {
            // Overlay doesn't fit: align it with the canvas bottom and move the other views along
            var overlayOffset = (min(height, canvas.bottom) - overlay.bottom)
            // A positive extraOffset on the overlay lifts it further above that line.
            overlayOffset -=
                    (overlay.layoutParams as? FitOrOverlayLayoutParams)?.extraOffset?.roundToInt()
                            ?: 0
            overlay.bottom += overlayOffset
            overlay.top += overlayOffset
            // Each other child follows the overlay by the same offset. keepPosition leaves it in
            // place, topOnly moves only its top edge so it grows or shrinks, and views without
            // FitOrOverlayLayoutParams move fully.
            otherViews.forEach {
                val params = it.layoutParams as? FitOrOverlayLayoutParams
                if (params?.keepPosition != true && params?.topOnly != true) {
                    it.bottom += overlayOffset
                    it.top += overlayOffset
                }
                if (params?.topOnly == true) {
                    it.top += overlayOffset
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // UNSPECIFIED height, as inside a scroll container, is refused. onLayout positions views
        // against the height given by the parent.
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.EXACTLY) {
            throw IllegalArgumentException(
                "Works only for constrained measurements"
            )
        }
        val height = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
