package com.selviren.mobile.sdk.api

import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.Dimension

/**
 * Internal client side builder for clarifying text styling settings. [KlarnaTextStyleConfiguration] should be instantiated using [Builder].
 * @property textColor Indicates the style of the text. If not specified, then a default theme styling is used.
 * @property textSize Indicates the size of the text. If not specified, then a default theme styling is used.
 * @property textSizeUnit The unit of the text size. If not specified, then a default theme styling is used.
 * @property textFont A custom [Typeface] for the text. If not specified, the default font is used.
 */
class KlarnaTextStyleConfiguration internal constructor(
    @ColorInt
    val textColor: Int?,
    val textSize: Float?,
    val textSizeUnit: Int?,
    val textFont: Typeface?
) {
    /**
     * Builder for [KlarnaTextStyleConfiguration].
     * @property textColor Indicates the style of the text. If not specified, then a default theme styling is used.
     * @property textSize Indicates the size of the text. If not specified, then a default theme styling is used.
     * @property textSizeUnit Indicates the size unit of the text. If not specified, then a default theme styling is used.
     * @property textFont Custom [Typeface] for the text. If not specified, the default font is used.
     */
    class Builder {
        /**
         * All fields start null, and a null means the theme default applies, so build() works even
         * if no setter is called.
         */
        private var textColor: Int? = null
        private var textSize: Float? = null
        private var textSizeUnit: Int? = null
        private var textFont: Typeface? = null

        /**
         * Builds an instance of [KlarnaTextStyleConfiguration].
         */
        fun build() = KlarnaTextStyleConfiguration(
            textColor = textColor,
            textSize = textSize,
            textSizeUnit = textSizeUnit,
            textFont = textFont
        )

        /**
         * Indicates the style (text color) of the text.
         * @param color The color of the text as [ColorInt].
         * @return [Builder]
         */
        fun setTextColor(@ColorInt color: Int): Builder {
            // A later call replaces the earlier color, and each setter returns the same Builder so
            // calls can be chained.
            textColor = color
            return this
        }

        /**
         * Sets the text size.
         * @param size Text size.
         * @return [Builder]
         */
        fun setTextSize(size: Float): Builder {
            // This overload leaves textSizeUnit unchanged, so a unit set earlier through the
            // two-argument overload still applies; if none was set, it stays null.
            textSize = size
            return this
        }

        /**
         * Sets the text size and the unit.
         * @param unit The unit of the text size. Should be one of:
         * [TypedValue.COMPLEX_UNIT_PX]
         * [TypedValue.COMPLEX_UNIT_DIP]
         * [TypedValue.COMPLEX_UNIT_SP]
         * @param size Text size in the given unit.
         * @return [Builder]
         */
        fun setTextSize(@Dimension unit: Int, size: Float): Builder {
            // Unit and size are stored together so they stay paired; the unit is kept as given,
            // with no check against the TypedValue constants listed above.
            textSizeUnit = unit
            textSize = size
            return this
        }

        /**
         * Sets the custom font.
         * @param font The [Typeface] to be used for the display text.
         * @return [Builder]
         */
        fun setTextFont(font: Typeface): Builder {
            textFont = font
            return this
        }
    }
}
