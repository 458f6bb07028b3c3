/*
 * Decodes and encodes server JSON with kotlinx.serialization to pin down the field names,
 * defaults, required keys and enum names the app relies on. The clip field is one full clip
 * object; the feed test reuses it and also maps it through Clip and CategoryDetail. The other
 * tests decode settings, a home layout, and bodies that lack required keys.
 */
package com.torsano.remote.dtos

import com.torsano.clips.Clip
import com.torsano.domain.entities.CategoryDetail
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ServerContractTest {
    /**
     * One clip with every field the tests read; its links.android value is swapped to test hash
     * codes, and its links key is renamed to test a missing field.
     */
    private val clip = """{"id":"c1","playcardUrl":"https://cdn/c.png","url":"https://cdn/c.mp4",
        "thumbnails":{"small":"s","medium":"m","large":"l"},"description":"Goal","shareCountDisplay":"1","shareCount":1,
        "links":{"android":"https://app/c1"},"categories":["sport"],"duration":30,
        "clipCategories":[{"name":"Sport","externalId":"sport","type":"team","placement":{"title":"Top","code":"t"}}]}"""

    @Test
    fun settingsDecode() {
        // adsFrom "integratingApp" decodes to CLIENT, and the triviaQuiz key of the sharing
        // instructions fills quiz.
        val settings = Json.decodeFromString(SettingsDto.`$serializer`.INSTANCE,
            """{"shareMethod":"shareMedia","adsFrom":"integratingApp","sharingInstructions":{"default":"Look","triviaQuiz":"Quiz!"}}""")
        assertEquals(ShareMethodDto.MEDIA, settings.shareMethod)
        assertEquals(AdConfigurationDto.CLIENT, settings.adConfig)
        assertEquals("Quiz!", settings.sharingInstructions.quiz)
        // An empty object decodes to SettingsDto.DEFAULT, so every field has a default.
        assertEquals(SettingsDto.DEFAULT, Json.decodeFromString(SettingsDto.`$serializer`.INSTANCE, "{}"))
    }

    @Test
    fun clipFeedDecodesAndMapsCategories() {
        val feed = Json.decodeFromString(ClipFeedDto.`$serializer`.INSTANCE, """{"feedTitle":"Clips","clips":[$clip]}""")
        val dto = feed.clips.single()
        // likeCount is absent from the JSON and decodes to -1; action is absent too and decodes to
        // null.
        assertEquals(-1, dto.likeCount)
        assertNull(dto.action)
        val category = Clip(dto).categories.single()
        // The clip category's name, external id, type and placement title fill the four
        // CategoryDetail fields.
        assertEquals(CategoryDetail("Sport", "sport", "team", "Top"), CategoryDetail(category))
        val json = Json.encodeToString(ClipDto.`$serializer`.INSTANCE, dto)
        assertEquals(dto, Json.decodeFromString(ClipDto.`$serializer`.INSTANCE, json))
        // Encoding and decoding again gives an equal value with the same hash code.
        assertEquals(dto.hashCode(), Json.decodeFromString(ClipDto.`$serializer`.INSTANCE, json).hashCode())
        val otherLink = Json.decodeFromString(ClipDto.`$serializer`.INSTANCE, clip.replace("https://app/c1", "https://app/c2"))
        // Changing only links.android changes the hash code, so links take part in it.
        assertNotEquals(dto.hashCode(), otherLink.hashCode())
        val lenient = Json { ignoreUnknownKeys = true }
        // ignoreUnknownKeys lets the renamed key pass, which leaves links as the one missing
        // required field.
        val missing = runCatching { lenient.decodeFromString(ClipDto.`$serializer`.INSTANCE, clip.replace("\"links\"", "\"linkz\"")) }
        assertEquals(listOf("links"), (missing.exceptionOrNull() as MissingFieldException).missingFields)
    }

    @Test
    fun homeLayoutDecodes() {
        val home = Json.decodeFromString(StorytellerHomeCollectionDto.serializer(), """{"collections":[
            {"id":"h1","listType":"clipsRow","cellType":"square","itemType":"clips","title":"Top","collectionId":"top"},
            {"listType":"grid","cellType":"round","itemType":"stories","title":null,"collectionId":"news"}]}""")
        val (clips, stories) = home.collections
        assertEquals(listOf(StorytellerHomeListType.CLIPS_ROW, StorytellerHomeCellType.SQUARE, StorytellerItemType.CLIPS),
            listOf(clips.listType, clips.cellType, clips.itemType))
        assertEquals(StorytellerHomeListType.GRID, stories.listType)
        // A collection with no id in the JSON still gets one, 36 characters long.
        assertEquals(36, stories.id.length)
    }

    @Test
    fun pollAndStoryRequireTheirKeys() {
        // A poll with only an id, and a story with only an id and a title, both fail on missing
        // required fields.
        val poll = runCatching { Json.decodeFromString(PollDto.`$serializer`.INSTANCE, """{"id":"p"}""") }.exceptionOrNull()
        assertTrue(poll is MissingFieldException)
        val story = runCatching { Json.decodeFromString(StoryDto.`$serializer`.INSTANCE, """{"id":"s","title":"t"}""") }.exceptionOrNull()
        assertTrue(story is MissingFieldException)
    }

    @Test
    fun enumsUseTheServerNames() {
        fun <T> names(serializer: kotlinx.serialization.KSerializer<T>, values: Array<T>) =
            values.map { Json.encodeToString(serializer, it).trim('"') }
        // Encoding each enum value and trimming the quotes gives the server's name, in declaration
        // order.
        assertEquals(listOf("web", "externalApp", "inApp", "store", "none"), names(ActionTypeDto.`$serializer`.INSTANCE, ActionTypeDto.values()))
        assertEquals(listOf("shareLink", "shareMedia"), names(ShareMethodDto.`$serializer`.INSTANCE, ShareMethodDto.values()))
        assertEquals(listOf("poll", "none", "triviaQuiz"), names(EngagementUnitType.`$serializer`.INSTANCE, EngagementUnitType.values()))
        assertEquals(listOf("image", "video", "poll", "empty", "triviaQuiz"), names(PageType.`$serializer`.INSTANCE, PageType.values()))
        // fromName matches the constant name, not the server name: "externalApp" gives NONE, while
        // "EXTERNAL_APP" gives EXTERNAL_APP.
        assertEquals(ActionTypeDto.NONE, ActionTypeDto.Companion.fromName("externalApp"))
        assertEquals(ActionTypeDto.EXTERNAL_APP, ActionTypeDto.Companion.fromName("EXTERNAL_APP"))
    }
}
