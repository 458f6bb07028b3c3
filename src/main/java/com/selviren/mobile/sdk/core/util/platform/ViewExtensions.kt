/*
 * Adds view and context helpers: finding the hosting Activity, setting a single-click listener and
 * computing bounded measure specs.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.selviren.mobile.sdk.core.ui.SingleClickListener

/**
 * The Activity a view lives in, found through its context's wrappers.
 */
internal fun View.findActivity(): Activity? = context.findActivity()

internal fun Context.findActivity(): Activity? {
    var context: Context? = this
    // Unwraps ContextWrappers one layer at a time. A theme wrapper around an Activity yields the
    // Activity; an Application context ends at a non-wrapper base and yields null.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * Accepts only a SingleClickListener, so clicks set through here are always throttled.
 */
internal fun View.setOnSingleClickListener(listener: SingleClickListener) = setOnClickListener(listener)

/**
 * The measure specs for a view whose content needs [contentWidth] x [contentHeight]: an unbounded
 * side gets the content size, and no side grows past its maximum.
 */
internal fun View.onMeasureWithBoundedSize(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int,
    contentWidth: Int,
    maxWidth: Int,
    contentHeight: Int,
    maxHeight: Int
): Pair<Int, Int> = boundedSpec(widthMeasureSpec, contentWidth, maxWidth) to boundedSpec(heightMeasureSpec, contentHeight, maxHeight)

private fun boundedSpec(measureSpec: Int, content: Int, max: Int): Int {
    val size = View.MeasureSpec.getSize(measureSpec)
    return when (View.MeasureSpec.getMode(measureSpec)) {
        // An exact size from the parent is kept as it is. With AT_MOST 300, content 500 and max
        // 400, the spec becomes EXACTLY 300. With UNSPECIFIED, it becomes EXACTLY 400.
        View.MeasureSpec.EXACTLY -> measureSpec
        View.MeasureSpec.AT_MOST -> View.MeasureSpec.makeMeasureSpec(minOf(content, size, max), View.MeasureSpec.EXACTLY)
        else -> View.MeasureSpec.makeMeasureSpec(minOf(content, max), View.MeasureSpec.EXACTLY)
    }
}
