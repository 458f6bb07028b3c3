/*
 * Tests UiThemeBuilder as decoded from JSON, built for a theme mode and resolved for a list style.
 * JSON sections map onto the builder's light and dark themes. build turns these into a theme
 * holding light and dark resolved palettes, and resolve picks one of them for LIGHT, DARK or AUTO,
 * with AUTO following the night configuration qualifier. Values left unset fall back to derived or
 * default ones, which the assertions trace.
 */
package com.torsano.domain.entities.theme.builders

import android.graphics.Color
import android.view.Gravity
import com.torsano.domain.entities.StorytellerListViewStyle
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val serializer = UiThemeBuilder.`$serializer`.INSTANCE

    @Test
    fun themeFromJsonResolvesForTheViews() {
        // Colors are hex strings: "#FF0000" becomes Color.RED, and the eight-digit "#8000FF00"
        // keeps its alpha byte. The black.primary shade becomes the title color.
        val builder = Json.decodeFromString(serializer, """{"name":"brand",
            "light":{"colors":{"primary":"#FF0000","black":{"primary":"#111111"}},"lists":{"grid":{"columns":3},"row":{"startInset":4}},
                     "buttons":{"cornerRadius":20,"textCase":"UPPER"},"storyTiles":{"title":{"lineHeight":22,"alignment":"center"}}},
            "dark":{"colors":{"primary":"#8000FF00"}}}""")
        val theme = builder.build(context, ThemeMode.LIGHT_AND_DARK)
        assertEquals("brand", theme.name)
        val light = theme.resolve(context, StorytellerListViewStyle.LIGHT)
        assertEquals(Color.RED, light.colors.primary)
        // The progress bar is given no color of its own, so it takes the primary color, red.
        assertEquals(Color.RED, light.progressBar.color)
        assertEquals(0xFF111111.toInt(), light.colors.titleColor)
        assertEquals(3, light.layout.grid.columnCount)
        // row.startInset maps to the row's leadingInset, and homeRow, which has no value of its
        // own, inherits the same 4.
        assertEquals(4, light.layout.row.leadingInset)
        assertEquals(4, light.layout.homeRow.leadingInset)
        // The story tile title's lineHeight of 22 shows up in the body text style, and the
        // buttons' cornerRadius and textCase form the shape.
        assertEquals(22, light.textStyles.body.lineHeight)
        assertEquals(UiTheme.ResolvedTheme.ThemeShape(20, TextCase.UPPER), light.shape)
        // "center" is already converted to Gravity.CENTER on the builder, before build.
        assertEquals(Gravity.CENTER, builder.lightTheme.storyTiles.title.alignment)
        val dark = theme.resolve(context, StorytellerListViewStyle.DARK)
        assertTrue(dark.isDark)
        assertEquals(0x8000FF00.toInt(), dark.colors.primary)
        // The dark section sets only primary, so its title color falls back to white.
        assertEquals(Color.WHITE, dark.colors.titleColor)
    }

    @Test
    fun themeJsonRoundTripKeepsSettings() {
        val builder = UiThemeBuilder().apply {
            setName("code")
            lightTheme.colors.primary = Color.BLUE
            lightTheme.storyTiles.rectangularTile.navArrowSize = 12
            darkTheme.engagementUnits.poll.showVoteCount = true
        }
        val json = Json.encodeToString(serializer, builder)
        // On encoding, navArrowSize is written under the key "padding", and colors are written as
        // eight-digit ARGB hex, so blue becomes "#FF0000FF".
        assertTrue(json, json.contains("\"padding\":12") && json.contains("\"primary\":\"#FF0000FF\""))
        val decoded = Json.decodeFromString(serializer, json)
        assertEquals(Color.BLUE, decoded.lightTheme.colors.primary)
        assertEquals(12, decoded.lightTheme.storyTiles.rectangularTile.navArrowSize)
        assertEquals(true, decoded.darkTheme.engagementUnits.poll.showVoteCount)
        // A font that was never set stays null after decoding.
        assertNull(decoded.darkTheme.font)
    }

    @Test
    fun themeModesPickPalettes() {
        val builder = UiThemeBuilder().apply { darkTheme.colors.primary = Color.GREEN }
        // LIGHT_ONLY makes light and dark the same instance, while DARK_ONLY uses the dark palette
        // for light as well, hence green.
        val lightOnly = builder.build(context, ThemeMode.LIGHT_ONLY)
        assertSame(lightOnly.light, lightOnly.dark)
        val darkOnly = builder.build(context, ThemeMode.DARK_ONLY)
        assertEquals(Color.GREEN, darkOnly.light.colors.primary)
        // Called this way, the result keeps the dark palette's green, and AUTO under the default
        // day configuration resolves to the light palette.
        val byDefault = UiThemeBuilder.build(builder, context, null, 2, null)
        assertEquals(Color.GREEN, byDefault.dark.colors.primary)
        assertSame(byDefault.light, byDefault.resolve(context, StorytellerListViewStyle.AUTO))
        // After switching the configuration to night, the same theme resolves AUTO to its dark
        // palette.
        RuntimeEnvironment.setQualifiers("night")
        assertSame(byDefault.dark, byDefault.resolve(context, StorytellerListViewStyle.AUTO))
    }

    @Test
    fun themeJsonSectionsDefaultAndIconsTakeNoKeys() {
        // An empty object decodes with no name and with both themes fully defaulted, circularTile
        // included, and their colors left unset.
        val empty = Json.decodeFromString(serializer, "{}")
        assertNull(empty.name)
        listOf(empty.lightTheme, empty.darkTheme).forEach {
            assertNotNull(it.storyTiles.circularTile)
            assertNull(it.colors.primary)
        }
        // Any key inside player.icons makes decoding fail with a SerializationException.
        val icons = runCatching { Json.decodeFromString(serializer, """{"light":{"player":{"icons":{"likeIcon":"x"}}}}""") }
        assertTrue(icons.exceptionOrNull() is kotlinx.serialization.SerializationException)
    }
}
