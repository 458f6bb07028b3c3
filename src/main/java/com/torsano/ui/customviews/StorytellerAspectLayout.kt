/*
 * Measures children to an aspect ratio derived from one of its own measured dimensions, optionally
 * rescales nested text to fit that height, and shifts children up by half of any overflow.
 * onMeasure first measures as a FrameLayout, then derives the target size from aspectRatio and
 * fixedDimension. It collects TextViews tagged with a font size and passes them with the target
 * height to TextViewScaler, then measures every child exactly to the target. The verticalOffset it
 * stores is applied in the next onLayout to each child not marked skipOffset. Setting aspectRatio
 * or fixedDimension requests a new layout.
 */
package com.torsano.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.torsano.R
import com.torsano.views.AspectLayoutParams
import com.torsano.views.TextViewScaler

class StorytellerAspectLayout(context: Context, attributeSet: AttributeSet?) :
        FrameLayout(context, attributeSet) {

    companion object {

        /**
         * Goes through view tree and collects all TextView with their dimens found as Tag.
         */
        fun collectTextViews(container: ViewGroup, textViews: LinkedHashMap<View, Float>) {
            // Walks the tree depth-first in child order, so the LinkedHashMap keeps the views in
            // tree order. A String tag is parsed once and written back as a Float so later passes
            // skip parsing, and text that isn't a number makes toFloat throw. Views without a
            // usable tag are left out.
            for (view in container.children) {
                when (view) {
                    is TextView -> {
                        val num = view.getTag(R.id.font_size_as_float)
                        val dimen = when (num) {
                            is String -> num.toFloat().also {
                                view.setTag(R.id.font_size_as_float, it)
                            }
                            is Float -> num
                            else -> null
                        }
                        if (dimen != null) {
                            textViews[view] = dimen
                        }
                    }
                    is ViewGroup -> collectTextViews(view, textViews)
                }
            }
        }
    }

    /**
     * WHEN_OVERFITTING_CENTER_VERTICAL when overfitting then children will be moved up to
     * center vertically
     */
    object WhenOverfittingConstants {
        const val WHEN_OVERFITTING_CENTER_VERTICAL = 0x01
    }

    /**
     * Selects which measured dimension is kept, and onMeasure derives the other from aspectRatio.
     * Any other value makes onMeasure throw.
     */
    object FixedDimensionConstants {
        const val FIXED_HEIGHT = 0x01
        const val FIXED_WIDTH = 0x00
    }

    var scaleNestedTextViews = true
    var whenOverfitting = WhenOverfittingConstants.WHEN_OVERFITTING_CENTER_VERTICAL
    /**
     * When true, this layout reports the aspect-derived size instead of the size FrameLayout
     * measured.
     */
    var matchAspectWithOwnSize = false

    /**
     * This aspect will be used for measuring children, it can be changed in code.
     */
    var aspectRatio = -1.0f
        set(value) {
            // Zero or below turns off aspect measuring in onMeasure. The attribute default is -1.
            field = value
            requestLayout()
        }

    var fixedDimension: Int = FixedDimensionConstants.FIXED_WIDTH
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Read by requestLayout and true only while TextViewScaler runs inside onMeasure.
     */
    private var measuring = false

    /**
     * Holds half the height overflow computed in onMeasure, subtracted from each child's top and
     * bottom in onLayout.
     */
    private var verticalOffset = 0

    /**
     * Size from FrameLayout's own measurement before any aspect adjustment, overwritten on each
     * onMeasure.
     */
    private var ownMeasuredWidth = -1

    private var ownMeasuredHeight = -1

    init {
        attributeSet?.let {
            val attr = context.obtainStyledAttributes(it, R.styleable.StorytellerAspectLayout)
            aspectRatio = attr.getFloat(R.styleable.StorytellerAspectLayout_aspectRatio, -1.0f)
            fixedDimension = attr.getInt(R.styleable.StorytellerAspectLayout_fixedDimension, FixedDimensionConstants.FIXED_WIDTH)
            // When the attribute is absent this becomes 0, so inflated layouts that don't set it
            // get no vertical centering.
            whenOverfitting = attr.getInt(R.styleable.StorytellerAspectLayout_whenOverfitting, 0)
            matchAspectWithOwnSize = attr.getBoolean(R.styleable.StorytellerAspectLayout_matchAspectWithOwnSize, false)
            attr.recycle()
        }
    }

    /**
     * Children added without params still get AspectLayoutParams, which the skipOffset check in
     * onLayout reads.
     */
    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams? {
        return AspectLayoutParams()
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return AspectLayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        for (view in children) {
            val params = view.layoutParams as? AspectLayoutParams
            if (params?.skipOffset == true) continue
            // Moves the child up by verticalOffset. With an offset of 0 it stays where FrameLayout
            // put it.
            view.layout(view.left, view.top - verticalOffset, view.right, view.bottom - verticalOffset)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        ownMeasuredWidth = measuredWidth
        ownMeasuredHeight = measuredHeight

        // Without a positive ratio or any child, the plain FrameLayout measurement stands.
        if (!(aspectRatio > 0.0f && childCount > 0)) return

        val height: Int
        val width: Int
        // For example, FIXED_WIDTH with width 1080 and ratio 0.5625 gives height 1920, and
        // FIXED_HEIGHT with height 1920 gives width 1080. toInt truncates any fraction.
        when (fixedDimension) {
            FixedDimensionConstants.FIXED_HEIGHT -> {
                height = ownMeasuredHeight
                width = (height * aspectRatio).toInt()
            }
            FixedDimensionConstants.FIXED_WIDTH -> {
                width = ownMeasuredWidth
                height = (width / aspectRatio).toInt()
            }
            else -> throw java.lang.IllegalStateException("Illegal value of fixedDimension")
        }

        if (scaleNestedTextViews) {
            val textViews: LinkedHashMap<View, Float> = LinkedHashMap()
            collectTextViews(this, textViews)
            // Text sizes scale against the target height, not the measured one.
            val scaler = TextViewScaler(textViews, height)
            // Suppress layout requests while text sizes are changed
            measuring = true
            scaler.scale()
            measuring = false
        }

        // Every child gets exactly the target size, whatever its own width and height params say.
        measureChildren(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )

        val extraHeight = height - ownMeasuredHeight

        // Continuing the example, a measured height of 1500 gives extraHeight 420, and children
        // move up 210 when the centering bit is set. A target no taller than the measured height
        // gives no offset.
        verticalOffset = if (extraHeight > 0 && whenOverfitting and WhenOverfittingConstants.WHEN_OVERFITTING_CENTER_VERTICAL != 0) extraHeight / 2 else 0
        // Otherwise this layout keeps its measured size while children may be taller, and
        // verticalOffset centers them.
        if (matchAspectWithOwnSize) {
            setMeasuredDimension(width, height)
        }
    }

    override fun requestLayout() {
        // Catches requestLayout calls from the resized text views, which climb through the parent
        // chain to this layout.
        if (!measuring) super.requestLayout()
    }
}
