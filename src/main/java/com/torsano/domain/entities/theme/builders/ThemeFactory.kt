/*
 * Turns a ThemeBuilder, whose fields are mostly nullable, into a ResolvedTheme for one mode. Each
 * value falls back along a chain, from a more specific builder field to a broader one and then to
 * a fixed default, so every field of the result is set.
 */
package com.torsano.domain.entities.theme.builders

import android.content.Context
import android.graphics.Color
import com.torsano.domain.entities.theme.builders.UiTheme.ResolvedTheme
import com.torsano.domain.entities.theme.builders.UiTheme.Theme

/** Resolves a theme builder into the values the views read, filling what it leaves unset. */
object ThemeFactory {
    /**
     * Primary colour used when the builder sets none. It also feeds the button background and the
     * progress bar.
     */
    private const val DEFAULT_PRIMARY = 0xFF1C62EB.toInt()

    /**
     * Apart from the builder and isDark, the context is needed only to load the system icons that
     * stand in for unset ones.
     */
    @JvmStatic
    fun resolve(builder: ThemeBuilder, context: Context, isDark: Boolean, name: String): ResolvedTheme {
        val colors = builder.colors
        val primary = colors.primary ?: DEFAULT_PRIMARY
        // Dark mode reads the white palette and light mode the black one, for the title and
        // subtitle colours.
        val text = if (isDark) colors.white else colors.black
        val lists = builder.lists
        val buttons = builder.buttons
        val icons = builder.instructions.icons
        val quiz = builder.engagementUnits.triviaQuiz
        // Built first because the home row reuses it. A home row with no insets of its own takes
        // these insets, and it always takes this spacing. With nothing set, the row is 12, 8, 12.
        val row = Theme.Row(lists.row.startInset ?: 12, lists.row.tileSpacing ?: 8, lists.row.endInset ?: 12)
        // The background falls back from the instructions colour to the lists colour, then to
        // black or white by mode. Both grid gaps share one tile spacing. The corner radius tries
        // the buttons, then the shared primitives, then 8.
        return ResolvedTheme(
            isDark = isDark,
            colors = ResolvedTheme.ThemeColors(
                primary = primary,
                backgroundColor = builder.instructions.backgroundColor ?: lists.backgroundColor
                    ?: if (isDark) Color.BLACK else Color.WHITE,
                titleColor = text.primary ?: if (isDark) Color.WHITE else Color.BLACK,
                subTitleColor = text.secondary ?: Color.GRAY,
                buttonColors = ResolvedTheme.ThemeColors.ButtonColors(
                    buttons.backgroundColor ?: primary,
                    buttons.textColor ?: Color.WHITE,
                ),
                icons = ResolvedTheme.ThemeColors.ThemeIcons(
                    icons.startIcon ?: context.getDrawable(android.R.drawable.ic_media_rew),
                    icons.endIcon ?: context.getDrawable(android.R.drawable.ic_media_ff),
                    icons.bottomIcon ?: context.getDrawable(android.R.drawable.ic_menu_directions),
                    icons.topIcon ?: context.getDrawable(android.R.drawable.ic_media_pause),
                ),
            ),
            typeface = builder.font,
            layout = Theme.Layout(
                grid = Theme.Grid(
                    columnCount = lists.grid.columns ?: 2,
                    horizontalGap = lists.grid.tileSpacing ?: 8,
                    verticalGap = lists.grid.tileSpacing ?: 8,
                    edgeInset = lists.grid.topInset ?: 12,
                ),
                row = row,
                homeRow = Theme.Row(lists.home.startInset ?: row.leadingInset, row.spacing, lists.home.endInset ?: row.trailingInset),
            ),
            textStyles = ResolvedTheme.TextStyles(
                ResolvedTheme.TextStyle(builder.storyTiles.title.lineHeight ?: 18),
            ),
            progressBar = ResolvedTheme.ProgressBar(primary),
            shape = ResolvedTheme.ThemeShape(
                buttons.cornerRadius ?: builder.primitives.cornerRadius ?: 8,
                buttons.textCase ?: TextCase.DEFAULT,
            ),
            triviaQuiz = ResolvedTheme.TriviaQuiz(quiz.correctColor ?: Color.GREEN, quiz.incorrectColor ?: Color.RED),
        )
    }
}
