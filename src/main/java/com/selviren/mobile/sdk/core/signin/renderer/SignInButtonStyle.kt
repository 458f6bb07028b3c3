/*
 * Resolves the background, the logo and badge drawables, the spinner tint and the text colour of a
 * sign-in button. All of them come from one set of drawable specs, made from the theme and shape
 * with the style always FILLED. Every image and the text use the specs' foreground colour, so the
 * label, logo, badge and spinner always share one colour.
 */
package com.selviren.mobile.sdk.core.signin.renderer

import android.content.Context
import android.content.res.ColorStateList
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
 * The colours and drawables of a sign-in button in a theme and shape; the sign-in button is filled.
 */
internal class SignInButtonStyle private constructor(private val specs: KlarnaButtonDrawableSpecs) {

    fun buttonBackground(context: Context?): Drawable? = KlarnaButtonDrawableUtil.createBackground(context, specs)

    fun buttonLogoImage(context: Context?): Drawable? = tinted(context, R.drawable.klarna_sign_in_logo_klarna_inapp_sdk)

    fun badgeImage(context: Context?): Drawable? = tinted(context, R.drawable.klarna_sign_in_badge_klarna_inapp_sdk)

    /**
     * Uses the whole foreground colour set, so the spinner tint follows the view's state.
     */
    fun loadingSpinnerTint(context: Context?): ColorStateList? = KlarnaButtonDrawableUtil.toColorStateList(context, specs.foregroundColor)

    /**
     * Returns a colour resource id, not a colour; resolve it with ContextCompat.getColor or
     * getColorFromResource before use.
     */
    @ColorRes
    fun textColor(): Int = specs.foregroundColor.default

    /**
     * Returns null when the context is null or the drawable is not found. The drawable is mutated
     * before tinting, so the tint stays off other drawables loaded from the same resource.
     */
    private fun tinted(context: Context?, drawableRes: Int): Drawable? {
        context ?: return null
        return ContextCompat.getDrawable(context, drawableRes)?.mutate()?.apply {
            setTint(ContextCompat.getColor(context, specs.foregroundColor.default))
        }
    }

    companion object {
        /**
         * The specs always get the FILLED style, whatever the theme and shape are.
         */
        fun create(context: Context?, theme: KlarnaButtonTheme, shape: KlarnaButtonShape): SignInButtonStyle =
            SignInButtonStyle(KlarnaButtonDrawableUtil.createSpecs(theme, shape, KlarnaButtonStyle.FILLED))
    }
}
