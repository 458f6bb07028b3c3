/*
 * Checks domain entities: client ad factories and their JSON, placeholder and spacer stories, list
 * settings read from attribute values, and error messages. Each test reads only values it builds
 * itself.
 */
package com.torsano.domain.entities

import com.torsano.domain.entities.ads.ClientAction
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.settings.entities.ActionType
import com.torsano.remote.ads.TrackingPixelClientAd
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DomainRulesTest {
    @Test
    fun clientAdsForPlayers() {
        val image = ClientAd.createImageAd(id = "a", image = "https://ads/i.png",
            trackingPixels = listOf(TrackingPixelClientAd(UserActivity.EventType.OPENED_AD, "https://ads/o")),
            clientAction = ClientAction.createStoreAction("com.shop"))
        // An image ad built without a duration gets 5, and its image also serves as its play card.
        assertEquals(5, image.duration)
        assertEquals("https://ads/i.png", image.playcardUrl)
        // createStoreAction fills the text with "ad action" and keeps the package name as the
        // third field.
        assertEquals(ClientAction(ActionType.STORE, "ad action", "com.shop"), image.clientAction)
        val json = Json.encodeToString(ClientAd.serializer(), image)
        // The JSON leaves out the tracking pixels and writes the action type by its constant name.
        assertTrue(json, !json.contains("trackingPixels") && json.contains("\"type\":\"STORE\""))
        val video = ClientAd.createVideoAd(id = "v", video = "https://ads/v.mp4")
        // A video ad gets duration 0 and no play card.
        assertEquals(0, video.duration)
        assertNull(video.playcardUrl)
        assertNull(ClientAction.createWebAction("https://site", text = null).text)
        // A pixel's event is read by the server's name; an unknown one is unsupported.
        val pixels = listOf("impression", "click").map { Json.decodeFromString(TrackingPixelClientAd.serializer(), """{"eventType":"$it","url":"u"}""").eventType }
        assertEquals(listOf(UserActivity.EventType.OPENED_AD, UserActivity.EventType.UNSUPPORTED), pixels)
    }

    @Test
    fun placeholdersAndSpacers() {
        val placeholders = Story.placeholders(3)
        // Placeholder ids count from 0, so three placeholders run from placeholder 0 to
        // placeholder 2.
        assertEquals(listOf("placeholder 0", "placeholder 1", "placeholder 2"), placeholders.map { it.id })
        assertTrue(placeholders.all { it.isPlaceholder() })
        // The spacer's id differs between two reads, so comparing it with itself gives false.
        assertTrue(Story.SPACER.isSpacer() && Story.SPACER.id != Story.SPACER.id)
    }

    @Test
    fun listSettingsFromAttributeValues() {
        // fromValue takes the attribute's int: 2 is DARK, and 7, which matches no style, throws
        // NoSuchElementException.
        assertEquals(StorytellerListViewStyle.DARK, StorytellerListViewStyle.fromValue(2))
        assertEquals(StorytellerListViewCellType.SQUARE, StorytellerListViewCellType(1))
        assertTrue(runCatching { StorytellerListViewStyle.fromValue(7) }.exceptionOrNull() is NoSuchElementException)
        // Closed reasons and playback modes carry the strings sent out for them.
        assertEquals("backTapped", ClosedReason.NAV_BUTTON_TAPPED.serializedValue)
        assertEquals("singleStory", StoryPlaybackMode.SINGLE_STORY.mode)
    }

    @Test
    fun errorsCarryTheirMessages() {
        // The deep link given is put into the message text.
        assertEquals("Unable to open content. Ensure x://1 is a valid Storyteller deep link",
            Error.InvalidDeepLinkError("x://1").message)
        val cause = IllegalStateException("disk")
        // The cause passed in is kept as the error's cause.
        assertEquals(cause, Error.LocalSettingsError(cause).cause)
    }
}
