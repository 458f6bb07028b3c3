package com.torsano.config

import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme

/** The theme and style that a list, or a player opened from it, shows in. */
class ListViewConfig(
    var themeBuilder: UiTheme? = null,
    var style: StorytellerListViewStyle = StorytellerListViewStyle.AUTO,
)
