/*
 * Builds styled labels and measures text and dimensions for drawn buttons. Several functions are
 * other names for the same work, so changing the base function changes them all.
 */
package com.selviren.mobile.sdk.core.klarnabutton

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Text and size helpers of the SDK's drawn buttons.
 */
internal object KlarnaButtonUtil {
    /**
     * The text with the typeface's style over its whole length.
     */
    fun spannedFromText(text: String, typeface: Typeface?): SpannableString = SpannableString(text).apply {
        // Only the typeface's style flags, bold or italic, are spanned, not its font family; a
        // null typeface gives a normal style.
        setSpan(StyleSpan(typeface?.style ?: Typeface.NORMAL), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setSpanWithTypeFace(text: String, typeface: Typeface?): SpannableString = spannedFromText(text, typeface)

    fun createLabel(text: String, typeface: Typeface?): SpannableString = spannedFromText(text, typeface)

    /**
     * Width in pixels of the text drawn with the text view's paint at [textSize].
     */
    fun measureSpannableTextWidth(textView: TextView, text: String, textSize: Float): Int {
        // Works on a copy of the view's paint, so the view keeps its own text size while this copy
        // is resized.
        val paint = android.text.TextPaint(textView.paint).apply { this.textSize = textSize }
        // Rounded up so the text fits: 120.2 pixels gives 121.
        return kotlin.math.ceil(paint.measureText(text)).toInt()
    }

    /**
     * Returns the measured width in pixels, the same as measureSpannableTextWidth.
     */
    fun fitTextSize(textView: TextView, text: String, textSize: Float): Int = measureSpannableTextWidth(textView, text, textSize)

    fun measureTextHeight(textView: TextView, text: String): Int {
        val bounds = Rect()
        // Uses the view's current text size and gives the inked bounds of these glyphs, so "ace"
        // measures less than "Ag".
        textView.paint.getTextBounds(text, 0, text.length, bounds)
        return bounds.height()
    }

    /**
     * The dimension resource in pixels, or [default] when there is no context or no such resource.
     */
    fun getIntResource(context: Context?, dimenRes: Int, default: Int): Int =
        context?.let { runCatching { it.resources.getDimensionPixelSize(dimenRes) }.getOrNull() } ?: default

    fun getDimensionFromResource(context: Context?, dimenRes: Int, default: Int): Int = getIntResource(context, dimenRes, default)

    /**
     * Unlike getIntResource, a missing resource throws instead of giving a default.
     */
    fun dpToPixel(context: Context, dimenRes: Int): Int = context.resources.getDimensionPixelSize(dimenRes)
}
