/*
 * Holds the two palettes of a built theme and the data types that make up one palette. Views call
 * resolve with a list style to get the palette to draw with. All nested types are data classes, so
 * two palettes with equal values compare equal.
 */
package com.torsano.domain.entities.theme.builders

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.torsano.domain.entities.StorytellerListViewStyle

/** A built theme: the palette for light mode, the one for dark mode, and the theme's name. */
class UiTheme(val light: ResolvedTheme, val dark: ResolvedTheme, val name: String?) {

    /** LIGHT and DARK force a palette; AUTO follows the night mode of the context. */
    fun resolve(context: Context, style: StorytellerListViewStyle): ResolvedTheme = when (style) {
        StorytellerListViewStyle.LIGHT -> light
        StorytellerListViewStyle.DARK -> dark
        // The night bits are masked out of uiMode so that other mode bits don't affect the match.
        // An undefined night mode gives light.
        StorytellerListViewStyle.AUTO ->
            if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) dark else light
    }

    /** Every value that the views read, with the defaults filled in. Sizes are in dp. */
    data class ResolvedTheme(
        val isDark: Boolean,
        val colors: ThemeColors,
        val typeface: Typeface?,
        val layout: Theme.Layout,
        val textStyles: TextStyles,
        val progressBar: ProgressBar,
        val shape: ThemeShape,
        val triviaQuiz: TriviaQuiz,
    ) {
        /**
         * ThemeFactory fills the title and subtitle colours from the mode's text palette, and the
         * button background from the primary colour when unset.
         */
        data class ThemeColors(
            val primary: Int,
            val backgroundColor: Int,
            val titleColor: Int,
            val subTitleColor: Int,
            val buttonColors: ButtonColors,
            val icons: ThemeIcons,
        ) {
            data class ButtonColors(val backgroundColor: Int, val textColor: Int)

            /**
             * ThemeFactory fills back, forward, move and pause from the builder's start, end,
             * bottom and top icons, in that order.
             */
            data class ThemeIcons(
                val backIcon: Drawable?,
                val forwardIcon: Drawable?,
                val moveIcon: Drawable?,
                val pauseIcon: Drawable?,
            )
        }

        data class TextStyles(val body: TextStyle)

        data class TextStyle(val lineHeight: Int)

        data class ProgressBar(val color: Int)

        /**
         * Both values apply to buttons. The radius falls back to the shared primitive radius.
         */
        data class ThemeShape(val cornerRadius: Int, val textCase: TextCase)

        /** The colours of a quiz's chosen answer once locked: right or wrong. */
        data class TriviaQuiz(val correctColor: Int, val incorrectColor: Int)
    }

    class Theme {
        data class Layout(val grid: Grid, val row: Row, val homeRow: Row)

        /**
         * columnCount defaults to 2, and edgeInset comes from the builder's top inset.
         */
        data class Grid(val columnCount: Int, val horizontalGap: Int, val verticalGap: Int, val edgeInset: Int)

        /**
         * In Layout, homeRow may have different insets from row, but its spacing is always the
         * same as row's.
         */
        data class Row(val leadingInset: Int, val spacing: Int, val trailingInset: Int)
    }
}
