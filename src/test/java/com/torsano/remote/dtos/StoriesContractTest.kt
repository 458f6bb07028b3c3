/*
 * Checks that the stories JSON decodes into DTOs and that those DTOs become the domain models the
 * screens, the parcels and the player use. The shared dto field is decoded once, when the class is
 * built. stories() then wraps it into one content story with an image page p1 and a poll page p2,
 * plus a one-page ad story. Each test reads a different rule off these objects: screen mapping,
 * parcel round trips, quiz answers, tracking pixel event names and required keys, and which page
 * the player treats as first unread.
 */
package com.torsano.remote.dtos

import android.net.Uri
import android.os.Parcel
import com.torsano.domain.entities.CategoryDetail
import com.torsano.domain.entities.UserActivity.EventType
import com.torsano.domain.entities.pages.MultimediaPageType
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.domain.entities.quiz.QuizAnswer
import com.torsano.domain.entities.stories.Story
import com.torsano.poll.Poll
import com.torsano.poll.PollFactory
import com.torsano.remote.ads.AdDto
import com.torsano.remote.ads.TrackingPixel
import com.torsano.thumbnails.ThumbnailSize
import com.torsano.x1.ReadStatusRepositoryImpl
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoriesContractTest {
    /**
     * Only p1 carries shareMethod and duration; p2 omits them, so the tests can tell values read
     * from JSON apart from the fallback passed to Page.
     */
    private val storyJson = """{"id":"s1","title":"Morning","profilePictureUrl":"https://cdn/p.png","initialPage":0,
        "timestamp":"2024-05-01T10:00:00","sortOrder":1,
        "thumbnails":{"small":"https://cdn/s.png","medium":"https://cdn/m.png","large":"https://cdn/l.png"},
        "categories":[{"name":"News","externalId":"news","externalIds":[{"name":"tag","value":"n"}],"isCurrentlyActive":true,
            "placement":{"title":"Home","code":"home"}}],
        "pages":[{"id":"p1","type":"image","url":"https://cdn/1.png","actionType":"web","swipeUpUrl":"https://site","shareMethod":"shareLink","duration":5},
                 {"id":"p2","type":"poll","url":"https://cdn/2.png"}]}"""

    private val pollJson = """{"backgroundUrl":"https://cdn/bg.png","backgroundVideoUrl":"https://cdn/bg.mp4","engagementUnitId":"e1",
        "question":"Tea or coffee?","answers":[{"imageUrl":null,"voteCount":3,"id":"a1","title":"Tea"},
        {"imageUrl":null,"voteCount":1,"id":"a2","title":"Coffee"}],"id":"poll1"}"""

    private val dto = Json.decodeFromString(StoryDto.`$serializer`.INSTANCE, storyJson)

    /**
     * Both pages get ShareMethodDto.MEDIA as the fallback, and only p2 gets the decoded poll, so
     * the two pages differ in share method and engagement data.
     */
    private fun stories(): List<Story> {
        val poll = Poll(Json.decodeFromString(PollDto.`$serializer`.INSTANCE, pollJson))
        val pages = listOf(
            Page(dto.pageDtos[0], dto.id, ShareMethodDto.MEDIA),
            Page(dto.pageDtos[1], dto.id, ShareMethodDto.MEDIA, poll),
        )
        val pixel = TrackingPixel("px", EventType.AD_PAGE_MID, "https://ads/mid")
        // The AdDto arguments are positional, so their order must follow the constructor; the ad
        // reuses the story's categories.
        val ad = AdDto("ad1", PageType.VIDEO, "https://ads/v.mp4", null, "https://ads", null, ActionTypeDto.WEB, "", true, 10,
            listOf(pixel), "Sponsor", null, dto.categories, "campaign", 2)
        // Story(ad) turns the single ad into a story of its own, which storyJsonMapsToScreenModels
        // checks as pageCount 1.
        return listOf(Story(dto, pages), Story(ad))
    }

    @Test
    fun storyJsonMapsToScreenModels() {
        // Destructuring follows the order of stories(): the content story first, then the ad
        // story.
        val (story, adStory) = stories()
        assertEquals(2, story.pageCount)
        assertEquals(Uri.parse("https://cdn/l.png"), story.thumbnails.getThumbnail(ThumbnailSize.LARGE))
        val (image, pollPage) = story.pages
        assertEquals(PageType.IMAGE, image.type)
        // The JSON value shareLink maps to LINK, while p2 has no shareMethod and keeps the MEDIA
        // fallback.
        assertEquals(ShareMethodDto.LINK, image.shareMethod)
        assertEquals(ShareMethodDto.MEDIA, pollPage.shareMethod)
        // The page timestamp stays empty even though the story JSON has one, so the story's
        // timestamp is not carried onto its pages.
        assertEquals("", image.timestamp)
        // Poll options keep the order of the JSON answers, as id-to-title pairs.
        assertEquals(listOf("a1" to "Tea", "a2" to "Coffee"), pollPage.engagementData.poll.options.map { it.key to it.value })
        // containsVideo is reached through Page's companion scope; the poll page counts as
        // containing video, the image page does not.
        assertTrue(with(Page) { pollPage.containsVideo() })
        assertFalse(with(Page) { image.containsVideo() })
        assertEquals("Home", CategoryDetail(story.categories[0]).placement)

        assertEquals(1, adStory.pageCount)
        val adPage = adStory.pages.single()
        assertTrue(adPage.isAd && adPage.isSkippable)
        // An ad page's storyId is the ad's own id, ad1, not the id of the content story.
        assertEquals("ad1", adPage.storyId)
        assertEquals(ReadStatus.UNREAD, adPage.readStatus)
    }

    @Test
    fun storiesSurviveParcel() {
        val story = stories()[0]
        // This third variant has a quiz on its only page and an adIndex of 4, so the round trip
        // also covers quiz data and the ad index.
        val quizPage = story.pages[0].copy(id = "p3", engagementData = story.pages[0].engagementData.copy(quiz = Quiz("q", "qq", true)))
        for (story in stories() + story.copy(pages = listOf(quizPage), adIndex = 4)) {
            val parcel = Parcel.obtain()
            story.writeToParcel(parcel, 0)
            // Rewinds before reading; without it, createFromParcel would start at the end of the
            // written data.
            parcel.setDataPosition(0)
            assertEquals(story, Story.CREATOR.createFromParcel(parcel))
            // No bytes left means the reader consumed exactly what writeToParcel wrote, so both
            // sides follow the same field order.
            assertEquals(0, parcel.dataAvail())
        }
    }

    @Test
    fun quizJsonMapsToAnswers() {
        val quiz = Json.decodeFromString(TriviaQuizDto.`$serializer`.INSTANCE, """{"id":"q1","engagementUnitId":"e","title":"Quiz",
            "questions":[{"id":"qq1","duration":10,"question":"2+2?","sortOrder":0,
            "answers":[{"id":"x","isCorrect":true,"sortOrder":0,"answer":"4"},{"id":"y","isCorrect":false,"sortOrder":1,"answer":"5"}]}]}""")
        // The casts are needed because questions and answers are typed more broadly than the
        // trivia DTOs.
        val question = quiz.questions.single() as TriviaQuizQuestionDto
        val answers = (question.answers as List<TriviaQuizAnswerDto>).map(::QuizAnswer)
        assertEquals(listOf(QuizAnswer("x", "4", true), QuizAnswer("y", "5", false)), answers)
        // Only a Quiz is passed, so the page keeps the quiz's question id qq1, and its poll equals
        // the empty one from PollFactory.create().
        val page = Page(dto.pageDtos[1], dto.id, ShareMethodDto.MEDIA, Quiz(quiz.quizId, question.questionId, false))
        assertEquals("qq1", page.engagementData.quiz.questionId)
        assertEquals(PollFactory.create(), page.engagementData.poll)
    }

    @Test
    fun trackingPixelsReadAndWriteServerEventNames() {
        // Decoding and then encoding must give back the same string, so firstQuartile maps to an
        // EventType and back to the same server name.
        val json = Json.encodeToString(TrackingPixel.`$serializer`.INSTANCE,
            Json.decodeFromString(TrackingPixel.`$serializer`.INSTANCE, """{"id":"1","eventType":"firstQuartile","url":"https://ads/q1"}"""))
        assertEquals("""{"id":"1","eventType":"firstQuartile","url":"https://ads/q1"}""", json)
        // An unknown server name such as click decodes to UNSUPPORTED instead of failing, and the
        // id key may be absent.
        val unknown = Json.decodeFromString(TrackingPixel.`$serializer`.INSTANCE, """{"eventType":"click","url":"u"}""")
        assertEquals(EventType.UNSUPPORTED, unknown.eventType)
    }

    @Test
    fun pageRulesForThePlayer() {
        // The expected list follows the declaration order of PageType.values(), so adding or
        // reordering a PageType changes it.
        val types = PageType.values().map { Page.EMPTY.copy(type = it).multimediaPageType }
        assertEquals(listOf(MultimediaPageType.IMAGE_OR_VIDEO, MultimediaPageType.IMAGE_OR_VIDEO, MultimediaPageType.POLL,
            MultimediaPageType.EMPTY, MultimediaPageType.QUIZ), types)
        assertFalse(Page.EMPTY.copy(actionType = ActionTypeDto.NONE).hasAction)

        val story = stories()[0]
        val repository = ReadStatusRepositoryImpl()
        // The first page not in readPageIds is returned: p1, then p2 once p1 is read. With both
        // read it starts over at p1, and a story with no pages gives null.
        assertEquals("p1", story.getFirstUnreadPage(repository)?.id)
        repository.readPageIds.add("p1")
        assertEquals("p2", story.getFirstUnreadPage(repository)?.id)
        repository.readPageIds.add("p2")
        assertEquals("p1", story.getFirstUnreadPage(repository)?.id)
        assertNull(Story.EMPTY.getFirstUnreadPage(repository))
    }

    @Test
    fun trackingPixelRequiredKeys() {
        // An empty object reports only eventType as missing; once eventType is given, url is
        // reported, so both keys are required while id is not.
        val noEvent = runCatching { Json.decodeFromString(TrackingPixel.`$serializer`.INSTANCE, "{}") }.exceptionOrNull()
        assertEquals(listOf("eventType"), (noEvent as MissingFieldException).missingFields)
        val noUrl = runCatching { Json.decodeFromString(TrackingPixel.`$serializer`.INSTANCE, """{"eventType":"impression"}""") }
        assertEquals(listOf("url"), (noUrl.exceptionOrNull() as MissingFieldException).missingFields)
    }
}
