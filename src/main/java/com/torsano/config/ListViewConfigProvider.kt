package com.torsano.config

import android.content.Context
import com.torsano.Storyteller

/** The SDK's own screens (link browser, instructions) show the global theme, or the default one, in AUTO style. */
class ListViewConfigProvider(private val context: Context) : () -> ListViewConfig {
    override fun invoke() = ListViewConfig(Storyteller.globalUiThemeOrDefault(context))
}
