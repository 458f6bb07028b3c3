/*
 * Clamps the measured size to the view's minimum and maximum width and height.
 */
package com.selviren.mobile.sdk.core.ui

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose measured size stays within its minimum and maximum width and height.
 */
internal class BoundedImageView(context: Context) : AppCompatImageView(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Clamps after the normal measure. A measured width of 500 with a maximum of 400 becomes
        // 400. coerceIn throws if a minimum is set above its maximum.
        setMeasuredDimension(measuredWidth.coerceIn(minimumWidth, maxWidth), measuredHeight.coerceIn(minimumHeight, maxHeight))
    }
}
