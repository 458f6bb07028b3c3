/*
 * Builds a UI theme from a JavaScript theme object by passing it through JSON.
 */
package com.torsano.reactnative

import android.content.Context
import com.facebook.react.bridge.ReadableMap
import com.torsano.domain.entities.theme.builders.ThemeMode
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.domain.entities.theme.builders.UiThemeBuilder
import kotlinx.serialization.json.Json
import org.json.JSONObject

/** Builds a theme from the JavaScript theme object, which has the fields of [UiThemeBuilder]'s JSON. */
object StorytellerThemeLoader {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The map becomes a HashMap, then a JSON string, then a builder. Keys the builder doesn't know
     * are skipped, and the built theme covers both light and dark modes.
     */
    fun loadTheme(args: ReadableMap, context: Context): UiTheme =
        json.decodeFromString(UiThemeBuilder.Companion.serializer(), JSONObject(args.toHashMap() as Map<*, *>).toString())
            .build(context, ThemeMode.LIGHT_AND_DARK)
}
