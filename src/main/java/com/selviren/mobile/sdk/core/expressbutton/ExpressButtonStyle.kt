/*
 * Builds the look of an express button from the shared button drawable specs, always with the
 * filled style whatever theme and shape are given. resolveStyle computes the specs once. Each
 * getter then reads from those specs with the Context passed at call time, so one instance can
 * serve several views.
 */
package com.selviren.mobile.sdk.core.expressbutton

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonStyle
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.core.klarnabutton.drawable.KlarnaButtonDrawableSpecs
import com.selviren.mobile.sdk.core.klarnabutton.drawable.KlarnaButtonDrawableUtil

/**
 * The typefaces, colours and background of an express button in a theme and shape; it is filled.
 */
internal class ExpressButtonStyle private constructor(private val specs: KlarnaButtonDrawableSpecs) {

    fun getBoldTypeface(context: Context?): Typeface? = Typeface.DEFAULT_BOLD

    fun getRegularTypeface(context: Context?): Typeface? = Typeface.DEFAULT

    /**
     * Null without a context; otherwise the specs' default foreground colour resource, resolved to
     * a colour int through that context.
     */
    fun getTextColor(context: Context?): Int? = context?.let { ContextCompat.getColor(it, specs.foregroundColor.default) }

    /**
     * The background is drawn by the shared button drawable util from the same specs that give the
     * text colour, so the two always match.
     */
    fun getBackground(context: Context?): Drawable? = KlarnaButtonDrawableUtil.createBackground(context, specs)

    companion object {
        fun resolveStyle(context: Context?, theme: KlarnaButtonTheme, shape: KlarnaButtonShape): ExpressButtonStyle =
            ExpressButtonStyle(KlarnaButtonDrawableUtil.createSpecs(theme, shape, KlarnaButtonStyle.FILLED))
    }
}
