/*
 * Builds Android button backgrounds from a theme, shape and style. createSpecs turns those choices
 * into color and corner-radius resource ids. createBackground rounds a GradientDrawable with that
 * radius and hands it to createRippleDrawable, which wraps it as a RippleDrawable.
 * createColorStateList resolves color ids into state lists, and both toColorStateList and
 * createRippleDrawable rely on it. createStateListDrawable builds a ripple-free variant with one
 * copied drawable per state. Both builders set the stroke on the passed-in drawable before copying
 * it, so the copies inherit that outline.
 */
package com.selviren.mobile.sdk.core.klarnabutton.drawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.selviren.mobile.R
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonStyle
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.core.klarnabutton.KlarnaColor

internal object KlarnaButtonDrawableUtil {

    /**
     * Converts KlarnaColor to ColorStateList
     */
    fun toColorStateList(context: Context?, klarnaColor: KlarnaColor): ColorStateList? {
        // Passes all three shades, so the list covers the disabled, pressed and default states; a
        // null context gives null.
        return createColorStateList(
            context,
            klarnaColor.default,
            klarnaColor.pressed,
            klarnaColor.disabled
        )
    }

    fun createStateListDrawable(
        context: Context,
        specs: KlarnaButtonDrawableSpecs,
        baseDrawable: GradientDrawable
    ): StateListDrawable {
        // The outline width is read once and reused for the stroke of every state.
        val outlineWidth =
            context.resources
                .getDimensionPixelSize(R.dimen.kn_payment_button_outline_width_default_klarna_inapp_sdk)
        // For normal state
        if (specs.outlined) {
            // The stroke goes on the base before copying, so the normal copy keeps this default
            // outline, while the disabled and pressed copies replace it below.
            baseDrawable.setStroke(
                outlineWidth,
                ContextCompat.getColor(context, specs.foregroundColor.default)
            )
        }
        // newDrawable plus mutate yields a copy with its own state, so setColor here leaves the
        // other state copies and the base unchanged.
        val normalDrawable = baseDrawable.constantState?.newDrawable()?.mutate() as GradientDrawable
        normalDrawable.setColor(ContextCompat.getColor(context, specs.backgroundColor.default))
        // Disabled state
        val disabledDrawable = baseDrawable.constantState?.newDrawable()?.mutate() as GradientDrawable
        if (specs.outlined) {
            disabledDrawable.setStroke(
                outlineWidth,
                ContextCompat.getColor(context, specs.foregroundColor.disabled)
            )
        }
        disabledDrawable.setColor(ContextCompat.getColor(context, specs.backgroundColor.disabled))
        // Pressed state
        val pressedDrawable = baseDrawable.constantState?.newDrawable()?.mutate() as GradientDrawable
        if (specs.outlined) {
            pressedDrawable.setStroke(
                outlineWidth,
                ContextCompat.getColor(context, specs.foregroundColor.pressed)
            )
        }
        pressedDrawable.setColor(ContextCompat.getColor(context, specs.backgroundColor.pressed))

        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first entry that matches, so disabled wins over pressed, and
        // the empty set, which matches anything, must come last; a disabled button that is touched
        // still shows disabledDrawable.
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        stateListDrawable.addState(intArrayOf(), normalDrawable)
        return stateListDrawable
    }

    fun createRippleDrawable(
        context: Context,
        specs: KlarnaButtonDrawableSpecs,
        baseDrawable: GradientDrawable
    ): RippleDrawable {
        // Holds the foreground default, pressed and disabled shades; here it only colors the
        // outline.
        val rippleColor = toColorStateList(context, specs.foregroundColor)

        // Pressed is passed as null, so this list holds only the disabled and default entries, and
        // the pressed look comes from the ripple color instead.
        val backgroundColor = createColorStateList(
            context,
            specs.backgroundColor.default,
            null,
            specs.backgroundColor.disabled
        )
        if (specs.outlined) {
            val outlineWidth =
                context.resources
                    .getDimensionPixelSize(R.dimen.kn_payment_button_outline_width_default_klarna_inapp_sdk)
            // Giving setStroke a ColorStateList lets the outline color follow the enabled and
            // pressed states.
            baseDrawable.setStroke(
                outlineWidth,
                rippleColor
            )
        }
        // The copy is taken after the stroke is set, so it carries the outline.
        val backgroundMask = baseDrawable.constantState?.newDrawable()?.mutate() as GradientDrawable
        backgroundMask.setColor(backgroundColor)
        val stateListDrawable = StateListDrawable()
        // A single catch-all entry wraps the copy; state changes are handled inside its background
        // ColorStateList.
        stateListDrawable.addState(intArrayOf(), backgroundMask)

        // The ripple uses the pressed background shade, and no separate mask layer is given.
        return RippleDrawable(
            ColorStateList.valueOf(ContextCompat.getColor(context, specs.backgroundColor.pressed)),
            stateListDrawable,
            null
        )
    }

    fun createColorStateList(
        context: Context?,
        defaultColorRes: Int?,
        pressedColorRes: Int?,
        disabledColorRes: Int?
    ): ColorStateList? {
        // A null context gives null, which toColorStateList and createBackground pass through to
        // their callers.
        context ?: return null

        val states = mutableListOf<IntArray>()
        val colors = mutableListOf<Int>()

        // Entries go in from most specific to least because ColorStateList returns the color of
        // the first matching state spec; with all three ids present, the order is disabled,
        // pressed, then the empty catch-all.
        if (disabledColorRes != null) {
            states.add(intArrayOf(-android.R.attr.state_enabled))
            colors.add(ContextCompat.getColor(context, disabledColorRes))
        }
        if (pressedColorRes != null) {
            states.add(intArrayOf(android.R.attr.state_pressed))
            colors.add(ContextCompat.getColor(context, pressedColorRes))
        }
        if (defaultColorRes != null) {
            states.add(intArrayOf())
            colors.add(ContextCompat.getColor(context, defaultColorRes))
        }

        // Both lists grow together, so they are only empty when all three ids are null, and that
        // case returns null rather than an empty list.
        if (states.isEmpty() || colors.isEmpty()) {
            return null
        }

        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }

    fun createBackground(context: Context?, specs: KlarnaButtonDrawableSpecs): Drawable? {
        context ?: return null

        val baseDrawable = GradientDrawable()
        // A RECTANGLE spec has no radius id, so its corners stay square.
        specs.cornerRadiusRes?.let {
            // getDimension converts the dimension resource to pixels as a float.
            baseDrawable.cornerRadius = context.resources.getDimension(it)
        }
        // Only the ripple path is used here.
        return createRippleDrawable(context, specs, baseDrawable)
    }

    fun createSpecs(
        theme: KlarnaButtonTheme,
        shape: KlarnaButtonShape,
        style: KlarnaButtonStyle
    ): KlarnaButtonDrawableSpecs {
        // Any theme other than LIGHT gets the dark background shades.
        val backgroundColor =
            if (theme == KlarnaButtonTheme.LIGHT) {
                KlarnaColor(
                    R.color.klarna_button_light_theme_background_color_klarna_inapp_sdk,
                    R.color.klarna_button_light_theme_background_color_pressed_klarna_inapp_sdk,
                    R.color.klarna_button_light_theme_background_color_disabled_klarna_inapp_sdk
                )
            } else {
                KlarnaColor(
                    R.color.klarna_button_dark_theme_background_color_klarna_inapp_sdk,
                    R.color.klarna_button_dark_theme_background_color_pressed_klarna_inapp_sdk,
                    R.color.klarna_button_dark_theme_background_color_disabled_klarna_inapp_sdk
                )
            }

        val foregroundColor =
            if (theme == KlarnaButtonTheme.LIGHT) {
                KlarnaColor(
                    R.color.klarna_button_light_theme_foreground_color_klarna_inapp_sdk,
                    R.color.klarna_button_light_theme_foreground_color_pressed_klarna_inapp_sdk,
                    R.color.klarna_button_light_theme_foreground_color_disabled_klarna_inapp_sdk
                )
            } else {
                KlarnaColor(
                    R.color.klarna_button_dark_theme_foreground_color_klarna_inapp_sdk,
                    R.color.klarna_button_dark_theme_foreground_color_pressed_klarna_inapp_sdk,
                    R.color.klarna_button_dark_theme_foreground_color_disabled_klarna_inapp_sdk
                )
            }
        // Any style other than OUTLINED produces a background with no stroke.
        val outlined = (style == KlarnaButtonStyle.OUTLINED)
        val radiusRes =
            when (shape) {
                KlarnaButtonShape.PILL -> R.dimen.klarna_button_radius_pill_klarna_inapp_sdk
                KlarnaButtonShape.ROUNDED_RECT -> R.dimen.klarna_button_radius_default_klarna_inapp_sdk
                KlarnaButtonShape.RECTANGLE -> null
            }

        return KlarnaButtonDrawableSpecs(
            backgroundColor = backgroundColor,
            foregroundColor = foregroundColor,
            outlined = outlined,
            cornerRadiusRes = radiusRes
        )
    }
}
