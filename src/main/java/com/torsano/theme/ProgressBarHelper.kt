/*
 * Resolves the theme for the player's progress bar from the global theme, or the default, in AUTO
 * style.
 */
package com.torsano.theme

import android.content.Context
import com.torsano.Storyteller
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme

/** The theme that the player's progress bar shows in: the global theme (or the default), in AUTO style. */
class ProgressBarHelper(private val context: Context) {
    /**
     * Resolves with the context passed in, not the one given to the constructor.
     */
    fun config(context: Context): UiTheme.ResolvedTheme =
        Storyteller.globalUiThemeOrDefault(context).resolve(context, StorytellerListViewStyle.AUTO)
}
