/*
 * Turns a theme, shape and style into shared button drawable specs once, then builds the
 * background, logo and badge on demand for a given Context. Logo and badge are tinted with the
 * specs' default foreground colour. That is the same colour textColorResource reports, so text and
 * icons always match.
 */
package com.selviren.mobile.sdk.core.expresscheckout.renderer

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.selviren.mobile.R
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonStyle
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.core.klarnabutton.drawable.KlarnaButtonDrawableSpecs
import com.selviren.mobile.sdk.core.klarnabutton.drawable.KlarnaButtonDrawableUtil

/**
 * The colours and drawables of an express checkout button in a theme, shape and style.
 */
internal class ExpressCheckoutButtonStyle private constructor(private val specs: KlarnaButtonDrawableSpecs) {

    fun createBackground(context: Context?): Drawable? = KlarnaButtonDrawableUtil.createBackground(context, specs)

    fun createLogo(context: Context?): Drawable? = tinted(context, R.drawable.klarna_sign_in_logo_klarna_inapp_sdk)

    fun createBadge(context: Context?): Drawable? = tinted(context, R.drawable.klarna_sign_in_badge_klarna_inapp_sdk)

    /**
     * Returns the resource id, not a resolved colour; callers resolve it with their own Context.
     */
    @ColorRes
    fun textColorResource(): Int = specs.foregroundColor.default

    private fun tinted(context: Context?, drawableRes: Int): Drawable? {
        // Without a context no resource can be loaded, so both logo and badge come back null.
        context ?: return null
        // mutate() gives this drawable its own state, so setTint does not recolour the same
        // resource wherever else it is drawn.
        return ContextCompat.getDrawable(context, drawableRes)?.mutate()?.apply {
            setTint(ContextCompat.getColor(context, specs.foregroundColor.default))
        }
    }

    companion object {
        /**
         * The specs come from the shared util with the given style, unlike the express button,
         * which is always filled.
         */
        fun create(context: Context?, theme: KlarnaButtonTheme, shape: KlarnaButtonShape, style: KlarnaButtonStyle): ExpressCheckoutButtonStyle =
            ExpressCheckoutButtonStyle(KlarnaButtonDrawableUtil.createSpecs(theme, shape, style))
    }
}
