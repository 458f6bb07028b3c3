package com.torsano.config

import android.content.Context
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.ThemeMode
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.domain.entities.theme.builders.UiThemeBuilder

/** The theme and style that a list, or a player opened from it, shows in. */
class ListViewConfig(
    var themeBuilder: UiTheme? = null,
    var style: StorytellerListViewStyle = StorytellerListViewStyle.AUTO,
) {
    /** The palette the screen's views take; without a theme, the default one. */
    fun resolve(context: Context): UiTheme.ResolvedTheme =
        (themeBuilder ?: UiThemeBuilder().build(context, ThemeMode.LIGHT_AND_DARK)).resolve(context, style)
}
