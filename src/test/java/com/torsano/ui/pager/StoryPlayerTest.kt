/*
 * Runs the story player activity under Robolectric against a local API server and checks paging,
 * timing, video, polls, quizzes, sharing, closing and action links. Each test registers one
 * AppComponent globally, with an API key and the server's URL as host. A data source named sport
 * then either loads stories from the server through reload or has them set by hand through
 * useStory. open starts the activity with the extras the data source would send, while idle and
 * waitFor pump the main looper and move its clock so page timers and player preparation run.
 * Helpers find the current story's view and its engagement buttons so the tests can tap them.
 */
package com.torsano.ui.pager

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.content.IntentSender
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsano.R
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.webkit.WebView
import com.torsano.Storyteller
import com.torsano.domain.ads.entities.StorytellerAdRequestInfo
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.UserInput
import com.torsano.domain.entities.ads.ClientAd
import com.facebook.react.ReactActivity
import com.torsano.ui.list.StorytellerDelegate
import com.torsano.viewmodels.ConfigurationChangedEvent
import com.torsano.ui.list.StorytellerStoriesRowView
import com.torsano.ui.list.StorytellerStoriesView
import com.torsano.ui.pager.pages.VideoViewModel
import com.torsano.data.DataSource
import com.torsano.device.sharing.ShareStoryBroadcastReceiver
import com.torsano.di.AppComponent
import com.torsano.di.AppModule
import com.torsano.di.ComponentRegistry
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.pages.EngagementData
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.ThemeMode
import com.torsano.domain.entities.theme.builders.UiThemeBuilder
import com.torsano.pager.GestureDrag
import com.torsano.pager.GestureRelease
import com.torsano.player.StorytellerPlayer
import com.torsano.poll.Poll
import com.torsano.poll.PollOption
import com.torsano.preferences.SharedPrefsService
import com.torsano.remote.dtos.ActionTypeDto
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.ShareMethodDto
import com.torsano.scope.ScopeHandle
import com.torsano.ui.pager.progress.StoryProgressBar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource as MediaSource
import standin.StoriesApiServer
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StoryPlayerTest {
    /**
     * A local server that answers the API calls; it also keeps the quiz answers posted to it,
     * which the quiz test reads.
     */
    private val server = StoriesApiServer()
    /**
     * The component is registered globally first; the prefs service is initialized before the API
     * key is stored in it, and the host is pointed at the local server so every request goes
     * there.
     */
    private val component = AppComponent(AppModule(), RuntimeEnvironment.getApplication()).also {
        ComponentRegistry.component = it
        (it.prefsService.get() as SharedPrefsService).initialize(it.context, it.loggingService())
        it.prefsService.get().setApiKey("demo-key")
        it.apiKeyInterceptor.get().customInstanceHost = server.url()
    }
    /**
     * The sport data source named in open's intent, so the player reads its stories.
     */
    private val dataSource = component.datasourceManager().createDataSource("sport", ScopeHandle("test", 2)).dataSource()
    private lateinit var controller: ActivityController<StoryPagerActivity>
    /**
     * Read from controller on each use, so it always follows the activity built by the latest
     * open.
     */
    private val activity get() = controller.get()

    @After
    fun stop() {
        server.stop()
        // The delegate is global, so it is cleared after every test.
        Storyteller.setStorytellerDelegate(null)
    }

    /** Sets a host delegate that records the user activities it hears (cleared in [stop]). */
    private fun recordActivities(): List<UserActivity> = mutableListOf<UserActivity>().also { events ->
        Storyteller.setStorytellerDelegate(object : StorytellerDelegate {
            override fun onUserActivityOccurred(type: UserActivity.EventType, activity: UserActivity) {
                // Every activity is kept whatever its type; the tests filter the list themselves.
                events += activity
            }

            override fun configureWebView(webView: WebView, user: String?, tileImage: Bitmap?) {}

            override fun getAdsForList(info: StorytellerAdRequestInfo, onSuccess: (Map<String, ClientAd>) -> Unit, onFailure: () -> Unit) {}

            override fun userNavigatedToApp(deepLink: String) {}
        })
    }

    /** Opens the player as the data source does (DataSource.openStory). */
    private fun open(storyId: String, pageId: String? = null) {
        // Playback mode LIST and data source id sport match the extras the player reads; pageId
        // may be null, which opens the first unread page.
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), StoryPagerActivity::class.java.name)
            .putExtra(DataSource.EXTRA_DATA_SOURCE_ID, "sport").putExtra(DataSource.EXTRA_STORY_ID, storyId)
            .putExtra(DataSource.EXTRA_PAGE_ID, pageId).putExtra(DataSource.EXTRA_PLAYBACK_MODE, "LIST")
        // setup takes the activity through create, start and resume before the idle that lets the
        // stories load.
        controller = Robolectric.buildActivity(StoryPagerActivity::class.java, intent).setup()
        idle()
    }

    private fun idle(forMillis: Long = 0) {
        // Twenty rounds of idling, each with 10 ms of real sleep, let work finishing on other
        // threads post back to the main looper.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // idleFor moves the looper's clock forward and fires the timers due in that span:
        // idle(2500) runs half of a 5-second page.
        if (forMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(forMillis))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 300 tries, each a full idle with about 200 ms of real sleep; the final check
        // asserts, so a stuck condition fails the test.
        repeat(300) {
            if (condition()) return
            idle()
        }
        assertTrue("condition not met", condition())
    }

    private val currentPage get() = activity.viewModel.getCurrentPage()?.id
    private val currentStory get() = activity.viewModel.getCurrentStory().id

    private fun storyView(): View {
        // The pager's first child is its RecyclerView, and the holder at the current item is the
        // story on screen.
        val list = activity.viewPager.getChildAt(0) as RecyclerView
        return list.findViewHolderForAdapterPosition(activity.viewPager.currentItem)!!.itemView
    }

    /** A tap on the story: on its right part it moves on, on its left third back. */
    private fun tap(x: Float = 900f) {
        val view = storyView()
        val time = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart on the same point make a tap; the hold test keeps the
        // finger down for 1000 ms instead.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 500f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, 500f, 0))
        idle()
    }

    /** The page's engagement views: its question (or score), then its options. */
    private fun engagement() = storyView().findViewById<LinearLayout>(R.id.storyteller_page_engagement)!!.let { group ->
        (0 until group.childCount).map { group.getChildAt(it) as TextView }
    }

    /**
     * Only the buttons, leaving out the question or score text at the head of the group.
     */
    private fun buttons() = engagement().filterIsInstance<Button>()

    /**
     * Every page built here belongs to story-x, shares by link and has a deep link ending in its
     * own id, which the share test reads back.
     */
    private fun page(id: String, type: PageType, duration: Int, engagementData: EngagementData = EngagementData()) =
        Page.EMPTY.copy(id = id, storyId = "story-x", type = type, duration = duration, deepLink = "https://stories.example/story-x/$id",
            shareMethod = ShareMethodDto.LINK, engagementData = engagementData)

    private fun useStory(vararg pages: Page) {
        // pageCount is set from the pages given, so it matches the list.
        dataSource.stories.value = listOf(Story.EMPTY.copy(id = "story-x", title = "Quiz night", pageCount = pages.size, pages = pages.toList()))
    }

    /**
     * From the server: story-1, with page-1 already read, opens on page-2, shown as progress
     * section 1 because sections count from 0. A right tap on that last page moves the pager to
     * story-2, at item 1, on its first page, page-3.
     */
    @Test
    fun openStoryShowsItsFirstUnreadPageAndTapsMovePageByPageThenToTheNextStory() {
        runBlocking { dataSource.reload() }
        dataSource.quizRepository.markAsRead("story-1", "page-1")
        open("story-1")
        waitFor { currentPage == "page-2" }
        assertEquals(1, storyView().findViewById<StoryProgressBar>(R.id.storyteller_page_progress)!!.section)

        // reading the last unread page marks the story read in the list
        assertTrue(runBlocking { dataSource.quizRepository.storyListFlow.first() }.first { it.story.id == "story-1" }.isRead)

        tap()
        waitFor { currentStory == "story-2" }
        assertEquals(1, activity.viewPager.currentItem)
        assertEquals("page-3", currentPage)
    }

    /**
     * page-1 lasts 5 s: after 2500 ms the bar is at half, and after 5100 ms in all the player is
     * on page-2, with the same bar showing section 1.
     */
    @Test
    fun anImagePageAdvancesAfterItsDurationWithTheProgressBarFollowing() {
        runBlocking { dataSource.reload() }
        open("story-1", "page-1")
        waitFor { currentPage == "page-1" }
        val progress = storyView().findViewById<StoryProgressBar>(R.id.storyteller_page_progress)!!
        idle(2500)
        assertEquals(0.5f, progress.progress, 0.05f)
        idle(2600)
        waitFor { currentPage == "page-2" }
        assertEquals(1, progress.section)
    }

    /** Going back onto an image page whose time ran out runs its time again, and it moves on after its duration. */
    @Test
    fun anImagePageGoneBackToAfterItsTimeRanOutMovesOnAgain() {
        // p1 lasts 2 s and p2 5 s. After 2100 ms p2 shows; a left tap returns to p1, which is
        // still there 1000 ms later and moves on once 2100 ms have passed since the return, so its
        // timer started again.
        useStory(page("p1", PageType.IMAGE, 2), page("p2", PageType.IMAGE, 5))
        open("story-x")
        idle(2100)
        waitFor { currentPage == "p2" }
        tap(10f)
        waitFor { currentPage == "p1" }
        idle(1000)
        assertEquals("p1", currentPage)
        idle(1100)
        waitFor { currentPage == "p2" }
    }

    private fun texts() = buttons().map { it.text.toString() }

    /** A video page shows its play card, plays once its video is ready, moves on at its end, and plays from the start on the way back. */
    @Test
    fun aVideoPagePlaysWhenReadyAndMovesOnAtItsEnd() {
        // The model is the page's video view model, reached through the loader factory so its
        // playing state can be read.
        val videoPage = page("v1", PageType.VIDEO, 3).copy(uri = film(), playCardUri = png())
        useStory(videoPage, page("p2", PageType.IMAGE, 5))
        open("story-x")
        val image = storyView().findViewById<ImageView>(R.id.storyteller_page_image)!!
        val progress = storyView().findViewById<StoryProgressBar>(R.id.storyteller_page_progress)!!
        val model = activity.loaderFactory.pageViewModel(activity, activity.storyViewModel("story-x"), videoPage) as VideoViewModel
        waitFor { image.drawable != null }
        // Before the film is ready the play card shows and nothing plays.
        assertFalse(model.playingState.value == true)

        // 600 ms passes the 500 ms preparation, so playing starts and the play card is cleared.
        idle(600)
        waitFor { model.playingState.value == true }
        assertEquals(null, image.drawable)
        idle(1500)
        // 1500 ms into the 3000 ms film the bar is at half; another 1500 ms reaches the end and
        // p2.
        assertEquals(0.5f, progress.progress, 0.1f)
        idle(1500)
        waitFor { currentPage == "p2" }

        val time = SystemClock.uptimeMillis()
        // A tap at the left edge, sent as raw events, goes back to the video page.
        storyView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 500f, 0))
        storyView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 500f, 0))
        idle(600)
        waitFor { currentPage == "v1" && model.playingState.value == true }
        // Less than 1000 ms in, so the film started again from its beginning.
        assertTrue(model.storytellerPlayer.getCurrentPosition() < 1000)
    }

    /** A PNG file: a page's image or play card. */
    private fun png(): Uri = Uri.fromFile(File.createTempFile("image", ".png").apply {
        deleteOnExit()
        // An 8 by 8 bitmap compressed to PNG is enough for an image view to get a drawable.
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    /** A video poll shows its play card, plays when ready, stops while held, moves on at its end, and plays from the start on the way back and after a swipe from the story beside it. */
    @Test
    fun aVideoPollPlaysWhenReadyStopsWhileHeldAndMovesOnAtItsEnd() {
        // Only the poll's video is set; its image stays empty.
        val video = film()
        val poll = Poll(Uri.EMPTY, video, listOf(PollOption("reds", "Reds")), "Who wins?")
        useStory(page("v1", PageType.POLL, 3, EngagementData(poll = poll)).copy(playCardUri = png()), page("p2", PageType.IMAGE, 5))
        // A second story, story-y, is added after story-x so the pager can swipe to it.
        dataSource.stories.value += Story.EMPTY.copy(id = "story-y", title = "Beside", pageCount = 1, pages = listOf(page("y1", PageType.IMAGE, 5).copy(storyId = "story-y")))
        open("story-x")
        val image = storyView().findViewById<ImageView>(R.id.storyteller_page_image)!!
        // One player from the loader factory serves every page, so its state shows which page is
        // playing.
        val player = activity.loaderFactory.player
        val state = { player.getPlaybackStateFlow().value }
        waitFor { image.drawable != null }
        assertFalse(player.getPlaybackFlow().value)
        idle(600)
        waitFor { state() == StorytellerPlayer.State.PLAYING }
        assertEquals(null, image.drawable)

        val down = SystemClock.uptimeMillis()
        // A down with no up is a hold: after 1000 ms the player is paused, and the up resumes it.
        storyView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 900f, 500f, 0))
        idle(1000)
        assertEquals(StorytellerPlayer.State.PAUSED, state())
        storyView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 900f, 500f, 0))
        idle()
        assertEquals(StorytellerPlayer.State.PLAYING, state())
        // 2800 ms more runs the film out and moves the story to p2.
        idle(2800)
        waitFor { currentPage == "p2" }

        // Back from p2, the poll's film plays again from under 1000 ms and reaches p2 after 3200
        // ms.
        tap(10f)
        idle(600)
        waitFor { currentPage == "v1" && state() == StorytellerPlayer.State.PLAYING }
        assertTrue(player.getCurrentPosition() < 1000)
        idle(3200)
        waitFor { currentPage == "p2" }

        // The left tap goes back to v1 before the swipe; on story-y the player is idle, and back
        // on story-x, v1 plays again to its end.
        tap(10f)
        activity.viewPager.currentItem = 1
        waitFor { currentStory == "story-y" && state() == StorytellerPlayer.State.IDLE }
        activity.viewPager.currentItem = 0
        idle(600)
        waitFor { currentPage == "v1" && state() == StorytellerPlayer.State.PLAYING }
        idle(3200)
        waitFor { currentPage == "p2" }
    }

    /** A 3-second film that the player can play (ready half a second after it is loaded). */
    private fun film(): Uri = Uri.fromFile(File.createTempFile("film", ".mp4").apply { deleteOnExit() }).also {
        // The temp file holds no data; playing it rests on the media info registered for its data
        // source.
        ShadowMediaPlayer.addMediaInfo(MediaSource.toDataSource(RuntimeEnvironment.getApplication(), it), ShadowMediaPlayer.MediaInfo(3000, 500))
    }

    /** A page after a video page or a video poll plays its own film to its end, reached forward, back or by a tap. */
    @Test
    fun aVideoPageAfterAFilmPlaysItsOwnFilmToItsEnd() {
        // Four films, for v1, v2, the poll q3 and v4, each 3 s long, followed by a 5 s image page,
        // p5.
        val films = List(4) { film() }
        val poll = Poll(Uri.EMPTY, films[2], listOf(PollOption("reds", "Reds")), "Who wins?")
        useStory(page("v1", PageType.VIDEO, 3).copy(uri = films[0]), page("v2", PageType.VIDEO, 3).copy(uri = films[1]),
            page("q3", PageType.POLL, 3, EngagementData(poll = poll)), page("v4", PageType.VIDEO, 3).copy(uri = films[3]), page("p5", PageType.IMAGE, 5))
        open("story-x")
        val player = activity.loaderFactory.player
        fun playsItsFilm(pageId: String, index: Int) {
            // A page plays its own film when the shared player's uri is that page's film and its
            // state is PLAYING.
            val playing = { player.uri == films[index] && player.getPlaybackStateFlow().value == StorytellerPlayer.State.PLAYING }
            // Up to ten waits of 500 ms, five seconds of looper time in all, which covers
            // preparation and the end of the previous film.
            repeat(10) { if (!playing()) idle(500) }
            assertTrue(playing())
            assertEquals(pageId, currentPage)
        }
        playsItsFilm("v1", 0)
        playsItsFilm("v2", 1)
        playsItsFilm("q3", 2)
        playsItsFilm("v4", 3)
        // Once v4's film has run out, the story is on p5.
        idle(3000)
        waitFor { currentPage == "p5" }

        // Left taps walk back through v4, q3 and v2, then right taps walk forward through q3 and
        // v4, each page playing its own film.
        tap(10f)
        playsItsFilm("v4", 3)
        tap(10f)
        playsItsFilm("q3", 2)
        tap(10f)
        playsItsFilm("v2", 1)
        tap()
        playsItsFilm("q3", 2)
        tap()
        playsItsFilm("v4", 3)
    }

    /** A press held past the long-press time stops the page's time; its release lets it run on the same page. */
    @Test
    fun holdingAPageStopsItsTimeAndTheReleaseKeepsThePage() {
        runBlocking { dataSource.reload() }
        open("story-1", "page-1")
        waitFor { currentPage == "page-1" }
        val view = storyView()
        val progress = view.findViewById<StoryProgressBar>(R.id.storyteller_page_progress)!!
        val down = SystemClock.uptimeMillis()
        // The finger stays down with no up for 3000 ms; the progress read at 1000 ms has not moved
        // by 3000 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 900f, 500f, 0))
        idle(1000)
        val held = progress.progress
        idle(2000)
        assertEquals(held, progress.progress, 0f)

        // The up carries the original down time; the page stays page-1 and its progress runs on.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 900f, 500f, 0))
        idle(1000)
        assertEquals("page-1", currentPage)
        assertTrue(progress.progress > held)
    }

    /**
     * From the server, poll-page offers Reds and Blues; a vote for Blues shows 100% beside it and
     * 0% beside Reds, as the server reports, with two spaces between the name and the figure.
     */
    @Test
    fun aPollFromTheServerTakesAVoteAndShowsThePercentagesFromTheServer() {
        runBlocking { dataSource.reload() }
        open("story-2", "poll-page")
        waitFor { texts() == listOf("Reds", "Blues") }
        buttons()[1].performClick()
        waitFor { buttons()[1].text == "Blues  100%" }
        assertEquals("Reds  0%", buttons()[0].text)
    }

    /** A poll shows its question above its options and its image behind them. */
    @Test
    fun aPollShowsItsQuestionAndItsBackground() {
        // The background image is a real PNG and the video is empty; the question is the group's
        // first text view.
        val poll = Poll(png(), Uri.EMPTY, listOf(PollOption("tea", "Tea"), PollOption("coffee", "Coffee")), "Tea or coffee?")
        useStory(page("p1", PageType.POLL, 5, EngagementData(poll = poll)))
        open("story-x")
        waitFor { engagement().map { it.text.toString() } == listOf("Tea or coffee?", "Tea", "Coffee") }
        waitFor { storyView().findViewById<ImageView>(R.id.storyteller_page_image)!!.drawable != null }
    }

    /** A quiz question shows its text; once locked, the chosen answer shows in the theme's right or wrong colour. */
    @Test
    fun aQuizQuestionShowsItsTextAndTheChosenAnswerInTheThemesRightOrWrongColour() {
        runBlocking { dataSource.reload() }
        // Colours are set on the data source's theme builder before the player opens, so the quiz
        // pages read them.
        dataSource.listViewConfig.themeBuilder = UiThemeBuilder().apply {
            lightTheme.engagementUnits.triviaQuiz.correctColor = Color.CYAN
            lightTheme.engagementUnits.triviaQuiz.incorrectColor = Color.MAGENTA
        }.build(RuntimeEnvironment.getApplication(), ThemeMode.LIGHT_AND_DARK)
        // A button's colour is its ColorDrawable background, or null when it has none.
        val colour = { button: TextView -> (button.background as? ColorDrawable)?.color }
        open("story-2", "quiz-page-1")
        waitFor { engagement().map { it.text.toString() } == listOf("Rain tomorrow?", "No", "Yes") }
        // On question one, "Yes", the second button, is right and turns cyan; the button not
        // chosen gets no colour.
        buttons()[1].performClick()
        waitFor { colour(buttons()[1]) == Color.CYAN }
        assertEquals(null, colour(buttons()[0]))

        tap()
        // The second question lists its options in another order; "Yes", now first, is wrong and
        // turns magenta.
        waitFor { engagement().map { it.text.toString() } == listOf("Snow this week?", "Yes", "No") }
        buttons()[0].performClick()
        waitFor { colour(buttons()[0]) == Color.MAGENTA }
    }

    /**
     * quiz-page-1 is answered with Yes, the second button, giving a score of 1. quiz-page-2 is
     * left to time out after about 3 s, which selects answer-3, and the server receives answer-2
     * then answer-3. The score page reads 1 of 2, and a tap there closes the player as
     * COMPLETED_LAST.
     */
    @Test
    fun aQuizFromTheServerTakesAnswersTimesOutShowsTheScoreAndItsEndClosesThePlayer() {
        runBlocking { dataSource.reload() }
        open("story-2", "quiz-page-1")
        waitFor { texts() == listOf("No", "Yes") }
        buttons()[1].performClick()
        val quiz = dataSource.quizRepository.quizzes["quiz-1"]!!
        waitFor { quiz.questions["question-1"]!!.getAnswerLocked().value }
        assertEquals(1, quiz.score())

        tap()
        waitFor { currentPage == "quiz-page-2" }
        idle(3100)
        val timedOut = quiz.questions["question-2"]!!
        waitFor { timedOut.timedOut.value }
        assertEquals("answer-3", timedOut.getSelectedAnswerId().value)
        waitFor { server.answers.map { it.getString("answerId") } == listOf("answer-2", "answer-3") }

        // the countdown's end moves the story on
        waitFor { currentPage == "quiz-score" }
        assertEquals("Score: 1 of 2", engagement().single().text)
        tap()
        waitFor { activity.isFinishing }
        assertEquals(ClosedReason.COMPLETED_LAST, activity.closeReason)
    }

    /** A question answered on its page, and the score page, move on after their durations (3 s and 10 s). */
    @Test
    fun anAnsweredQuestionPageAndTheScorePageMoveOnAfterTheirDurations() {
        // Answering quiz-page-2 locks its answer, and 3100 ms later the score page shows; that
        // page is still open after 9000 ms and closes with COMPLETED_LAST once 10100 ms have
        // passed.
        runBlocking { dataSource.reload() }
        open("story-2", "quiz-page-2")
        waitFor { texts() == listOf("Yes", "No") }
        buttons()[1].performClick()
        waitFor { dataSource.quizRepository.quizzes["quiz-1"]!!.questions["question-2"]!!.getAnswerLocked().value }
        idle(3100)
        waitFor { currentPage == "quiz-score" }
        idle(9000)
        assertFalse(activity.isFinishing)
        idle(1100)
        waitFor { activity.isFinishing }
        assertEquals(ClosedReason.COMPLETED_LAST, activity.closeReason)
    }

    /** As the app switches user: Storyteller.initialize with another user. */
    private fun switchUser(externalId: String) {
        // Both callbacks count down, so the wait ends on failure too, and 10 s bounds it.
        val done = CountDownLatch(1)
        Storyteller.initialize("demo-key", UserInput(externalId), onSuccess = { done.countDown() }, onFailure = { done.countDown() })
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    /** A user change resets the status store, so a returning user has no vote or answer and may vote again. */
    @Test
    fun aUserChangeResetsTheVotesAndAnswersKept() {
        // fan-1 votes Blues and answers question 1 with answer-2. fan-2 sees neither kept, and a
        // vote for Reds shows 50% each, as the server reports. Back as fan-1, the buttons again
        // show no vote; only the Blues prefix is checked, because the figure depends on the
        // server's count.
        runBlocking { dataSource.reload() }
        val question = { dataSource.quizRepository.quizzes["quiz-1"]!!.questions["question-1"]!!.getSelectedAnswerId().value }
        switchUser("fan-1")
        open("story-2", "poll-page")
        waitFor { buttons().size == 2 }
        buttons()[1].performClick()
        waitFor { buttons()[1].text == "Blues  100%" }
        tap()
        waitFor { texts() == listOf("No", "Yes") }
        buttons()[1].performClick()
        waitFor { question() == "answer-2" }
        // The activity is taken down, so the next open builds a new one.
        controller.pause().stop().destroy()

        switchUser("fan-2")
        open("story-2", "poll-page")
        waitFor { texts() == listOf("Reds", "Blues") }
        assertEquals(null, question())
        buttons()[0].performClick()
        waitFor { texts() == listOf("Reds  50%", "Blues  50%") }
        controller.pause().stop().destroy()

        switchUser("fan-1")
        open("story-2", "poll-page")
        waitFor { texts() == listOf("Reds", "Blues") }
        assertEquals(null, question())
        buttons()[1].performClick()
        waitFor { texts()[1].startsWith("Blues  ") }
    }

    /** The chosen app reaches the story share receiver, which sends the share event with the story and page. */
    @Test
    fun sharingAStoryStartsAShareIntentWithItsLinkAndOnReturnThePageRunsAgain() {
        // The share button starts a chooser whose inner intent's text is the story title, a new
        // line, then the page's deep link.
        val events = recordActivities()
        useStory(page("p1", PageType.IMAGE, 5))
        open("story-x")
        waitFor { currentPage == "p1" }
        storyView().findViewById<Button>(R.id.storyteller_page_share)!!.performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Quiz night\nhttps://stories.example/story-x/p1", share.getStringExtra(Intent.EXTRA_TEXT))
        // The chooser carries a result sender, which reports back the app that was picked.
        assertTrue(chooser.getParcelableExtra<IntentSender>("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER") != null)
        // FLAG_NO_CREATE fetches the broadcast the share set up; sending it with a chosen
        // component acts as the user picking that app.
        val report = PendingIntent.getBroadcast(activity, 0, Intent(activity, ShareStoryBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        report.send(activity, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Share")))
        waitFor { events.any { it.shareMethod != null } }
        val shared = events.single { it.shareMethod != null }
        assertEquals(UserActivity.EventType.SHARE_BUTTON_TAPPED, shared.type)
        // The share event names the story, its title, the page, and the chosen app's package name
        // as shareMethod.
        assertEquals(listOf("story-x", "Quiz night", "p1", "com.example.chat"), listOf(shared.storyId, shared.storyTitle, shared.pageId, shared.shareMethod))

        // After a pause and resume the 5 s page starts over: 2500 ms later its bar is at half.
        controller.pause().resume()
        idle(2500)
        assertEquals(0.5f, storyView().findViewById<StoryProgressBar>(R.id.storyteller_page_progress)!!.progress, 0.05f)
    }

    /**
     * Player visibility follows the activity: true once it is open, and false only after it has
     * been paused and stopped following dismissPlayer.
     */
    @Test
    fun dismissingClosesThePlayerAndItIsNoLongerVisible() {
        runBlocking { dataSource.reload() }
        open("story-1")
        assertTrue(Storyteller.isPlayerVisible())
        Storyteller.dismissPlayer()
        waitFor { activity.isFinishing }
        controller.pause().stop()
        assertFalse(Storyteller.isPlayerVisible())
    }

    /** Notes 7: a 400 px drag on a 2000 px pager; a release closes with GESTURE only below 0.75. */
    @Test
    fun dragToCloseFollowsTheFingerAndClosesPastTheThreshold() {
        runBlocking { dataSource.reload() }
        open("story-1")
        val pager = activity.viewPager
        // The pager is laid out 2000 px tall, so a 400 px drag is a fifth of its height.
        pager.layout(0, 0, 1000, 2000)
        StoryPagerActivity.handleGesture(activity, GestureDrag(400f))
        val container = activity.binding.storytellerStoryPagerContainer
        // The drag shrinks the container to 0.95, moves it down 256 px, pivots it on its left edge
        // and fades the backdrop to 204, which is 80% of 255.
        assertEquals(0.95f, container.scaleX, 0f)
        assertEquals(256f, container.y, 0.5f)
        assertEquals(204, activity.binding.root.background.alpha)
        assertEquals(0f, container.pivotX, 0f)

        // A release after 400 px does not close and brings the backdrop back to full alpha.
        StoryPagerActivity.handleGesture(activity, GestureRelease)
        idle()
        assertFalse(activity.isFinishing)
        assertEquals(255, activity.binding.root.background.alpha)

        // A 600 px drag, 0.3 of the height, closes on release with reason GESTURE.
        StoryPagerActivity.handleGesture(activity, GestureDrag(600f))
        StoryPagerActivity.handleGesture(activity, GestureRelease)
        waitFor { activity.isFinishing }
        assertEquals(ClosedReason.GESTURE, activity.closeReason)
    }

    /** A drag counts from where the player's root first sees it: a short one low on the screen does not close, a long one does. */
    @Test
    fun aShortDragLowOnTheScreenDoesNotCloseALongOneDoes() {
        runBlocking { dataSource.reload() }
        open("story-1")
        val root = activity.binding.root
        val height = activity.viewPager.height.toFloat()
        fun drag(from: Float, to: Float) {
            val time = SystemClock.uptimeMillis()
            // Moves of 20 and 30 px start the drag before it jumps to the end point; all the
            // events share one time.
            listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to from + 20, MotionEvent.ACTION_MOVE to from + 30,
                MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
                .forEach { (action, y) -> root.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0)) }
            idle()
        }
        assertTrue(height > 0)
        // A 30 px drag starting at 80% of the height does not close; a drag from 10% to 90% does.
        drag(height * 0.8f, height * 0.8f + 30)
        assertFalse(activity.isFinishing)
        drag(height * 0.1f, height * 0.9f)
        waitFor { activity.isFinishing }
        assertEquals(ClosedReason.GESTURE, activity.closeReason)
    }

    /** After a swipe to another story and the close, the list the player was opened from returns to that story's tile. */
    @Test
    fun activityReenteredShowsTheTileOfTheStoryThePlayerEndedOn() {
        // A host activity holding a stories row; reloadData fills it with two tiles from the
        // server's stories.
        val host = Robolectric.buildActivity(ReactActivity::class.java).setup().get()
        val row = StorytellerStoriesRowView(host)
        host.setContentView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        row.reloadData()
        waitFor { row.childCount == 2 }
        row.getChildAt(0).performClick()
        // The player is built from the intent the tile click started, so it knows the list it came
        // from.
        controller = Robolectric.buildActivity(StoryPagerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        waitFor { currentStory == "story-1" }
        activity.viewPager.currentItem = 1
        waitFor { currentStory == "story-2" }
        activity.onBackPressed()
        waitFor { activity.isFinishing }

        // On re-entry, the data source's return anchor is the thumbnail of the second tile,
        // story-2's.
        Storyteller.activityReentered(host)
        idle()
        val tile = row.getChildAt(1).findViewById<View>(R.id.storyteller_tile_thumbnail)
        assertEquals(tile, (row as StorytellerStoriesView).storytellerDataSource.returnViewState.anchorView.get())
    }

    /** On a tablet the player opens in its tablet form, and a turn reaches its view model as a UI event, not as a page. */
    @Test
    @Config(qualifiers = "sw600dp")
    fun aTabletOpensTheTabletFormThatTakesTurns() {
        // With the sw600dp qualifier, openStory starts the tablet activity. A turn to landscape
        // leaves the page flow empty and puts exactly one ConfigurationChangedEvent in the view
        // model's replayed UI events.
        runBlocking { dataSource.reload() }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        dataSource.openStory(host, dataSource.stories.value.first(), null, StoryPlaybackMode.LIST)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(StoryPagerActivityTablet::class.java.name, intent.component!!.className)
        val tablet = Robolectric.buildActivity(StoryPagerActivityTablet::class.java, intent).setup()
        tablet.configurationChange(Configuration(tablet.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        val model = tablet.get().viewModel
        assertEquals(null, model.pageFlow.value)
        assertTrue(model.uiEvents.replayCache.single() is ConfigurationChangedEvent)
    }

    /** A story deep link opens the player on its story; another link, and an unknown story, reach onError. */
    @Test
    fun deepLinksOpenTheirStoryAndOthersAreRefused() {
        // openDeepLink and openStory use the default data source, registered here.
        ComponentRegistry.defaultDataSource = component.datasourceManager().createDataSource("DEFAULT_DATA_SOURCE", ScopeHandle("app", 2))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val errors = LinkedBlockingQueue<Error>()
        // A link whose path is open/story-2 starts the player with story-2 as its story extra.
        Storyteller.openDeepLink(host, "https://stories.example/open/story-2") { errors += it }
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals("story-2", shadowOf(host).nextStartedActivity.getStringExtra(DataSource.EXTRA_STORY_ID))

        Storyteller.openDeepLink(host, "https://stories.example/about/story-2") { errors += it }
        // Errors come back from other threads, so the queue is polled with a 10 s limit.
        assertTrue(errors.poll(10, TimeUnit.SECONDS) is Error.InvalidDeepLinkError)
        Storyteller.openStory(host, "no-such-story") { errors += it }
        assertTrue(errors.poll(10, TimeUnit.SECONDS) is Error.ContentNotFoundError)
    }

    /** Notes 7: an action opens its link by its type: the in-app browser, another app, the host app, the store. */
    @Test
    fun actionButtonsOpenTheirLinkByActionType() {
        // The delegate keeps the links handed over to the host app.
        val links = mutableListOf<String>()
        Storyteller.setStorytellerDelegate(object : StorytellerDelegate {
            override fun onUserActivityOccurred(type: UserActivity.EventType, activity: UserActivity) {}

            override fun configureWebView(webView: WebView, user: String?, tileImage: Bitmap?) {}

            override fun getAdsForList(info: StorytellerAdRequestInfo, onSuccess: (Map<String, ClientAd>) -> Unit, onFailure: () -> Unit) {}

            override fun userNavigatedToApp(deepLink: String) {
                links += deepLink
            }
        })
        val page = page("p1", PageType.IMAGE, 5)
            .copy(swipeUpUrl = "https://shop.example/", swipeUpText = "Shop now", showSwipeUpUi = true, playStoreId = "com.example.app")
        useStory(page("p0", PageType.IMAGE, 5), page)
        open("story-x")
        val button = { storyView().findViewById<Button>(R.id.storyteller_page_action)!! }
        // p0 has no swipe-up, so its action button is hidden; on p1 the button shows the swipe-up
        // text.
        assertEquals(View.GONE, button().visibility)
        tap()
        waitFor { button().visibility == View.VISIBLE }
        assertEquals("Shop now", button().text)
        val story = activity.storyViewModel("story-x")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        fun tapAction(type: ActionTypeDto): Intent? {
            // Each call replaces the page in the story's page flow with a copy carrying another
            // action type, then reads the one activity started, or null.
            story.getPageFlow().value = page.copy(actionType = type)
            idle()
            button().performClick()
            idle()
            return app.nextStartedActivity
        }
        val web = tapAction(ActionTypeDto.WEB)!!
        // WEB opens the in-app link activity with the URL as its EXTRA_LINK_URL extra.
        assertEquals("com.torsano.ui.link.LinkActivity" to "https://shop.example/", web.component!!.className to web.getStringExtra("EXTRA_LINK_URL"))
        val external = tapAction(ActionTypeDto.EXTERNAL_APP)!!
        assertEquals(Intent.ACTION_VIEW to "https://shop.example/", external.action to external.dataString)
        // EXTERNAL_APP sends an ACTION_VIEW intent for the URL in a new task.
        assertTrue(external.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // IN_APP starts nothing and hands the URL to the delegate's userNavigatedToApp.
        assertEquals(null, tapAction(ActionTypeDto.IN_APP))
        assertEquals(listOf("https://shop.example/"), links)
        // STORE opens the market details page for playStoreId, and NONE starts nothing.
        assertEquals("market://details?id=com.example.app", tapAction(ActionTypeDto.STORE)!!.dataString)
        assertEquals(null, tapAction(ActionTypeDto.NONE))
        Storyteller.setStorytellerDelegate(null)
    }

    /** Notes 7: back closes with NAV_BUTTON_TAPPED; a finish without a reason takes it from the hint. */
    @Test
    fun closeRequestsCarryTheirReason() {
        // Back sets NAV_BUTTON_TAPPED, a finish request with the swipedDown hint sets GESTURE, and
        // one with no hint leaves the reason null.
        runBlocking { dataSource.reload() }
        open("story-1")
        activity.onBackPressed()
        waitFor { activity.closeReason == ClosedReason.NAV_BUTTON_TAPPED }
        StoryPagerViewModel.requestFinish(activity.viewModel, true, null, "swipedDown", 2)
        waitFor { activity.closeReason == ClosedReason.GESTURE }
        StoryPagerViewModel.requestFinish(activity.viewModel, true, null, null, 6)
        waitFor { activity.closeReason == null }
    }

    /** Notes 7: ad quartiles are reported once each when crossed from below, in order; a drop lets one repeat. */
    @Test
    fun adPagesReportEachQuartileWhenCrossed() {
        val activities = recordActivities()
        val ad = page("ad-page", PageType.IMAGE, 10)
        // The only story is an ad with a single 10 s page.
        dataSource.stories.value = listOf(Story.EMPTY.copy(id = "story-x", isAd = true, adId = "ad-1", pages = listOf(ad)))
        open("story-x")
        val story = activity.storyViewModel("story-x")
        val model = activity.loaderFactory.pageViewModel(activity, story, ad)
        // Progress 0.1 reports the first quarter, the jump to 0.8 reports mid then third, the drop
        // to 0.2 reports nothing, and 0.3 reports the first quarter once more.
        model.trackAdProgress(0.1f)
        model.trackAdProgress(0.8f)
        model.trackAdProgress(0.2f)
        model.trackAdProgress(0.3f)
        val quarter = UserActivity.EventType.AD_PAGE_FIRST_QUARTER
        assertEquals(listOf(quarter, UserActivity.EventType.AD_PAGE_MID, UserActivity.EventType.AD_PAGE_THIRD, quarter), activities.map { it.type })
        Storyteller.setStorytellerDelegate(null)
    }
}
