/*
 * Runs the SDK's stories and clips list views, and the home view, inside a ReactActivity against
 * StoriesApiServer, checking what a screen shows and which delegate callbacks fire. Each test
 * instance builds a fresh AppComponent and registers it in ComponentRegistry. It then points the
 * API key interceptor at the server and loads settings before any view exists, so views pick up
 * that component. The shared delegate records load and dismiss events in calls and first-shown
 * tile indexes in shown; tests assert on these lists, mostly after waitFor. After each test the
 * server stops and the global Storyteller delegate is cleared, so no test's delegate carries into
 * the next.
 */
package com.torsano.ui.list

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.ReactActivity
import com.torsano.R
import com.torsano.Storyteller
import com.torsano.di.AppComponent
import com.torsano.di.AppModule
import com.torsano.di.ComponentRegistry
import com.torsano.domain.ads.entities.StorytellerAdRequestInfo
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.UserInput
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.preferences.SharedPrefsService
import com.torsano.remote.ads.TrackingPixelClientAd
import com.torsano.ui.home.StorytellerHomeView
import com.torsano.ui.pager.ClipPagerActivity
import com.torsano.ui.pager.StoryPagerActivity
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AdServer
import standin.StoriesApiServer

/** The list views against the stories stand-in, as an app's screen shows them. */
@RunWith(RobolectricTestRunner::class)
class StorytellerListViewsTest {
    /**
     * The default data gives two stories, Match day (story-1) and Weather (story-2), and
     * collection-1 with the clips Goal and Save.
     */
    private val server = StoriesApiServer()
    /**
     * Steps run in this order at construction: register the component, initialize its preferences,
     * set the host and key, then load settings with runBlocking, so settings are in place before
     * the first view loads.
     */
    private val component = AppComponent(AppModule(), RuntimeEnvironment.getApplication()).also {
        ComponentRegistry.component = it
        (it.prefsService.get() as SharedPrefsService).initialize(it.context, it.loggingService())
        it.apiKeyInterceptor.get().customInstanceHost = server.url()
        it.prefsService.get().setApiKey("demo-key")
        runBlocking { it.settingsService.get().loadSettings() }
    }
    private val activity = Robolectric.buildActivity(ReactActivity::class.java).setup().get()
    /**
     * Events as exact strings, such as complete true null 2 for a successful load of two items
     * with no error.
     */
    private val calls = mutableListOf<String>()
    private val shown = mutableListOf<Int>()
    private val delegate = object : StorytellerHomeDelegate {
        override fun onDataLoadStarted() {
            calls += "started"
        }

        override fun onDataLoadComplete(success: Boolean, error: Error?, dataCount: Int) {
            // A missing error prints as null, a present one as its simple class name, such as
            // ContentNotFoundError.
            calls += "complete $success ${error?.javaClass?.simpleName} $dataCount"
        }

        override fun onPlayerDismissed() {
            calls += "dismissed"
        }

        override fun onTileBecameVisible(index: Int) {
            shown += index
        }
    }

    @After
    fun stop() {
        server.stop()
        Storyteller.setStorytellerDelegate(null)
    }

    /**
     * The delegate and setup are applied before the view is attached, so properties such as
     * categories or displayLimit are already set when it is added to the screen.
     */
    private fun <T : StorytellerListView> show(view: T, setup: T.() -> Unit = {}): T {
        view.delegate = delegate
        view.setup()
        activity.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    /**
     * calls is not cleared here, so a completion recorded earlier in the same test ends the wait
     * at once.
     */
    private fun loaded(view: StorytellerListView): StorytellerListView {
        view.reloadData()
        waitFor { calls.any { it.startsWith("complete") } }
        return view
    }

    /** Waits for [condition], letting the main looper run (its clock moving on by [step] each time). */
    private fun waitFor(step: Duration = Duration.ZERO, condition: () -> Boolean) {
        // Each pass sleeps 10 ms of real time so background work can finish, then idles the main
        // looper. With a zero step only tasks already due run; a positive step also advances the
        // looper clock. The final assert fails the test if the 10 s deadline passes first.
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(step)
        }
        assertTrue(condition())
    }

    /**
     * Only the children currently laid out count as tiles.
     */
    private fun tiles(view: StorytellerListView): List<View> = (0 until view.childCount).map { view.getChildAt(it) }

    private fun titles(view: StorytellerListView) =
        tiles(view).map { it.requireViewById<TextView>(R.id.storyteller_tile_title).text.toString() }

    private fun unread(view: StorytellerListView) =
        tiles(view).map { it.requireViewById<View>(R.id.storyteller_tile_unread).visibility == View.VISIBLE }

    @Test
    fun storiesRowShowsTheStoriesInOrderThenTheirReadStatus() {
        val row = loaded(show(StorytellerStoriesRowView(activity)))
        // One start and one successful completion for two stories.
        assertEquals(listOf("started", "complete true null 2"), calls)
        assertEquals(listOf("Match day", "Weather"), titles(row))
        assertEquals(listOf(true, true), unread(row))

        // Reading both pages of story-1 through the view's data source makes that tile read; the
        // view updates asynchronously, hence the wait.
        val stories = (row as StorytellerStoriesView).storytellerDataSource.quizRepository
        stories.markAsRead("story-1", "page-1")
        stories.markAsRead("story-1", "page-2")
        waitFor { unread(row) == listOf(false, true) }
    }

    @Test
    fun storiesGridShowsNoMoreThanTheDisplayLimit() {
        // A displayLimit of 1 cuts both the tiles and the reported dataCount to one.
        val grid = loaded(show(StorytellerStoriesGridView(activity)) { displayLimit = 1 })
        assertEquals(listOf("started", "complete true null 1"), calls)
        assertEquals(listOf("Match day"), titles(grid))
    }

    @Test
    fun anUnknownCategoryGivesAnEmptyListAndALoadError() {
        // An unknown category fails the load with ContentNotFoundError and a count of 0, and no
        // tiles are shown.
        val row = loaded(show(StorytellerStoriesRowView(activity)) { categories = listOf("unknown") })
        assertEquals(listOf("started", "complete false ContentNotFoundError 0"), calls)
        assertEquals(0, row.childCount)
    }

    @Test
    fun aTapOnAStoryOpensThePlayerOnIt() {
        // The news category holds only story-2, so the single tile opens StoryPagerActivity with
        // STORY_ID story-2.
        val row = loaded(show(StorytellerStoriesRowView(activity)) { categories = listOf("news") })
        tiles(row).single().performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals("com.torsano.ui.pager.StoryPagerActivity", player.component!!.className)
        assertEquals("story-2", player.getStringExtra("STORY_ID"))
    }

    /** An answered image ad follows its story; its page shows its image, and its pixel reaches the ad server. */
    @Test
    fun clientAdsFromTheDelegateAppearAfterTheirStory() {
        val adServer = AdServer()
        val pixel = TrackingPixelClientAd(UserActivity.EventType.AD_PAGE_FIRST_QUARTER, "${adServer.url()}/pixels/ad-1/firstQuartile")
        // The delegate is asked for ads for both stories in list order and answers with one image
        // ad keyed by story-1; the row places the ad tile right after that story.
        Storyteller.setStorytellerDelegate(object : StorytellerDelegate {
            override fun onUserActivityOccurred(eventType: UserActivity.EventType, userActivity: UserActivity) = Unit
            override fun configureWebView(webView: android.webkit.WebView, user: String?, tileImage: android.graphics.Bitmap?) = Unit
            override fun userNavigatedToApp(deepLink: String) = Unit
            override fun getAdsForList(
                adRequestInfo: StorytellerAdRequestInfo,
                onSuccess: (Map<String, ClientAd>) -> Unit,
                onFailure: () -> Unit,
            ) {
                val stories = (adRequestInfo as StorytellerAdRequestInfo.StoriesAdRequestInfo).stories.map { it.id }
                assertEquals(listOf("story-1", "story-2"), stories)
                // The ad image URL asks for 40 by 30, and the page's drawable is later checked to
                // be 40 wide.
                onSuccess(mapOf("story-1" to ClientAd.createImageAd(id = "ad-1", advertiserName = "Sponsor", trackingPixels = listOf(pixel),
                    image = "${adServer.url()}/creatives/ad-1.png?w=40&h=30", duration = 2)))
            }
        })
        val row = loaded(show(StorytellerStoriesRowView(activity)))
        assertEquals(listOf("Match day", "Sponsor", "Weather"), titles(row))

        tiles(row)[1].performClick()
        // The player is built from the intent the ad tap started; it opens on item 1, and the ad's
        // page view is found through the pager's inner RecyclerView.
        val player = Robolectric.buildActivity(StoryPagerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        fun adImage() = (player.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)
            ?.itemView?.findViewById<ImageView>(R.id.storyteller_page_image)?.drawable
        waitFor { player.viewPager.currentItem == 1 && adImage() != null }
        assertEquals(40, adImage()!!.intrinsicWidth)
        // Idles with a 100 ms clock step so playback reaches the ad's first quarter; the ad server
        // must then have seen exactly that pixel path.
        waitFor(Duration.ofMillis(100)) { adServer.hits() == listOf("/pixels/ad-1/firstQuartile") }
        adServer.stop()
    }

    /** A tap on a clip opens the clip player, whose opening names that clip and its place. */
    @Test
    fun clipsRowShowsTheCollectionsClipsAndATapOpensTheClipPlayerOnIt() {
        val opened = mutableListOf<UserActivity>()
        Storyteller.setStorytellerDelegate(object : StorytellerDelegate {
            override fun onUserActivityOccurred(eventType: UserActivity.EventType, userActivity: UserActivity) {
                opened += userActivity
            }
            override fun configureWebView(webView: android.webkit.WebView, user: String?, tileImage: android.graphics.Bitmap?) = Unit
            override fun userNavigatedToApp(deepLink: String) = Unit
            override fun getAdsForList(adRequestInfo: StorytellerAdRequestInfo, onSuccess: (Map<String, ClientAd>) -> Unit, onFailure: () -> Unit) = Unit
        })
        // No reloadData here: with a collection set, the clips row loads once it is attached.
        val row = show(StorytellerClipsRowView(activity)) { collection = "collection-1" }
        waitFor { titles(row) == listOf("Goal", "Save") }
        tiles(row)[1].performClick()
        // The clip player starts asynchronously. peek waits without taking the intent, so
        // nextStartedActivity still gets it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val player = shadowOf(activity).nextStartedActivity
        assertEquals("com.torsano.ui.pager.ClipPagerActivity", player.component!!.className)
        assertEquals("clip-2", player.getStringExtra("CLIP_ID"))
        Robolectric.buildActivity(ClipPagerActivity::class.java, player).setup()
        waitFor { opened.isNotEmpty() }
        // The tapped second tile is reported as clip-2 with clipIndex 1, so indexes count from 0.
        assertEquals(listOf(UserActivity.EventType.OPENED_CLIP, "clip-2", 1), opened.first().let { listOf(it.type, it.clipId, it.clipIndex) })
    }

    @Test
    fun homeViewShowsTheHomeLayoutsLists() {
        val home = StorytellerHomeView(activity).apply { delegate = this@StorytellerListViewsTest.delegate; homeId = "home-1" }
        activity.setContentView(home)
        home.reloadData()
        val lists = home.findViewById<RecyclerView>(R.id.recyclerViewId)!!
        // Each home element is a ViewGroup whose child 0 is the title TextView and child 1 the
        // list view.
        fun element(index: Int) = lists.getChildAt(index) as ViewGroup
        // Waits until both elements exist and the first list shows its one story, then checks
        // titles and the clips list.
        waitFor { lists.childCount == 2 && titles(element(0).getChildAt(1) as StorytellerListView).size == 1 }
        assertEquals(listOf("Sport", "Highlights"), (0..1).map { (element(it).getChildAt(0) as TextView).text.toString() })
        assertEquals(listOf("Match day"), titles(element(0).getChildAt(1) as StorytellerListView))
        waitFor { titles(element(1).getChildAt(1) as StorytellerListView) == listOf("Goal", "Save") }
        // Only the first completion is checked: a successful load with count 2, heard by the home
        // view's delegate.
        assertEquals("complete true null 2", calls.first { it.startsWith("complete") })
    }

    @Test
    fun onlyTheStoriesGridSizesItsTilesAndGridsAndRowsLayOutWithoutPrefetch() {
        val grid = StorytellerStoriesGridView(activity)
        // Default theme: 2 columns 8 apart, tiles 16:9 of the column width.
        assertEquals(881, grid.calculateTileHeight(1000, 300))
        assertEquals(300, StorytellerClipsGridView(activity).calculateTileHeight(1000, 300))
        val gridLayout = grid.provideLayoutManager() as androidx.recyclerview.widget.GridLayoutManager
        // Prefetch is turned into 0 or 1 so a single list compares span count, orientation and the
        // prefetch flag together.
        assertEquals(listOf(2, RecyclerView.VERTICAL, 0), listOf(gridLayout.spanCount, gridLayout.orientation, if (gridLayout.isItemPrefetchEnabled) 1 else 0))
        val rowLayout = StorytellerStoriesRowView(activity).provideLayoutManager()
        assertEquals(listOf(RecyclerView.HORIZONTAL, 0), listOf(rowLayout.orientation, if (rowLayout.isItemPrefetchEnabled) 1 else 0))
    }

    @Test
    fun displayLimitIgnoresNegativesAndAReturnToAMissingStoryInAnEmptyLimitedListDoesNothing() {
        val row = show(StorytellerStoriesRowView(activity)) { displayLimit = 0 }
        // Setting −1 after 0 leaves displayLimit at 0.
        row.displayLimit = -1
        assertEquals(0, row.displayLimit)
        // With the empty story as the return target and no tiles, syncScrollPosition finds nothing
        // to anchor to and leaves anchorView empty.
        row.storytellerDataSource.returnViewState.returnStory = com.torsano.domain.entities.stories.Story.EMPTY
        row.syncScrollPosition()
        assertEquals(null, row.storytellerDataSource.returnViewState.anchorView.get())
    }

    /**
     * What a user read stays read after a restart (kept in their status store); the next user, in an open
     * list and in a new one, and then the first user again, see it unread.
     */
    @Test
    fun readStoriesOutliveARestartAndAUserChangeShowsThemUnread() {
        // Waits up to 10 s for either callback, so a failed initialize still lets the test go on;
        // only a timeout fails it.
        fun initialize(user: String) {
            val done = CountDownLatch(1)
            Storyteller.initialize("demo-key", UserInput(user), onSuccess = { done.countDown() }, onFailure = { done.countDown() })
            assertTrue(done.await(10, TimeUnit.SECONDS))
        }
        // Clears calls so that loaded waits for this row's own completion rather than an earlier
        // one.
        fun newRow(): StorytellerListView {
            calls.clear()
            return loaded(show(StorytellerStoriesRowView(activity)))
        }
        initialize("fan-1")
        val row = newRow()
        (row as StorytellerStoriesView).storytellerDataSource.quizRepository.apply { markAsRead("story-1", "page-1"); markAsRead("story-1", "page-2") }
        waitFor { unread(row) == listOf(false, true) }

        // a restart: a new component over the same stored preferences
        ComponentRegistry.component = AppComponent(AppModule(), RuntimeEnvironment.getApplication()).also {
            (it.prefsService.get() as SharedPrefsService).initialize(it.context, it.loggingService())
            it.apiKeyInterceptor.get().customInstanceHost = server.url()
        }
        initialize("fan-1")
        val restarted = newRow()
        // After the restart, the same user still sees story-1 as read.
        assertEquals(listOf(false, true), unread(restarted))

        initialize("fan-2")
        // Switching to fan-2 turns the already open row back to unread without a reload.
        waitFor { unread(restarted) == listOf(true, true) }
        assertEquals(listOf(true, true), unread(newRow()))
        initialize("fan-1")
        // Back on fan-1, both stories show unread too, so the change to fan-2 cleared fan-1's read
        // status.
        assertEquals(listOf(true, true), unread(newRow()))
    }

    /** Events: a tile's first showing, and the closing of a player that a stories or clips list opened, reach its delegate. */
    @Test
    fun firstShownTilesAndTheClosingOfThePlayerAListOpenedReachItsDelegate() {
        val row = loaded(show(StorytellerStoriesRowView(activity)))
        // Both tiles report their first showing, in index order.
        waitFor { shown == listOf(0, 1) }
        tiles(row).first().performClick()
        val player = Robolectric.buildActivity(StoryPagerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        player.get().onBackPressed()
        waitFor { player.get().isFinishing }
        player.pause().stop().destroy()
        // The dismissal is awaited after the player has been taken down to destroy.
        waitFor { calls.last() == "dismissed" }

        val clips = show(StorytellerClipsRowView(activity)) { collection = "collection-1" }
        waitFor { titles(clips).size == 2 }
        tiles(clips).first().performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val clipPlayer = Robolectric.buildActivity(ClipPagerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        clipPlayer.get().finish()
        clipPlayer.pause().stop().destroy()
        // One dismissal per player. shown gains 0 and 1 again for the clips row's tiles, so first
        // showings are counted per list.
        assertEquals(2, calls.count { it == "dismissed" })
        assertEquals(listOf(0, 1, 0, 1), shown)
    }

    /** Two clips lists on one collection each show no more clips than their own display limit, and each hears its loads. */
    @Test
    fun twoClipsListsOnOneCollectionKeepTheirOwnDisplayLimitsAndLoadCallbacks() {
        // Both lists share collection-1, but only the row has displayLimit 1; it reports count 1
        // while the grid reports 2.
        val row = StorytellerClipsRowView(activity).apply { delegate = this@StorytellerListViewsTest.delegate; collection = "collection-1"; displayLimit = 1 }
        val grid = StorytellerClipsGridView(activity).apply { delegate = this@StorytellerListViewsTest.delegate; collection = "collection-1" }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(row, ViewGroup.LayoutParams.MATCH_PARENT, 300)
            addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, 900)
        })
        waitFor { titles(row) == listOf("Goal") && titles(grid) == listOf("Goal", "Save") }
        waitFor { calls.containsAll(listOf("complete true null 1", "complete true null 2")) }
        calls.clear()
        // The row's reload records only the row's own completion: no started entry and nothing
        // from the grid.
        row.reloadData()
        waitFor { calls.isNotEmpty() }
        assertEquals(listOf("complete true null 1"), calls)
    }

    /** A clips list hears each of its reloads, also when they bring back equal clips (none with an action here). */
    @Test
    fun aClipsListReloadedThreeTimesHearsThreeLoads() {
        // Reads the example data from the working directory and removes the second clip's action,
        // so neither clip has one. A second server serves this data, and the interceptor points at
        // it before the row exists.
        val data = JSONObject(File("examples/stories-api.json").readText())
        data.getJSONObject("clips").getJSONObject("collection-1").getJSONArray("clips").getJSONObject(1).remove("action")
        val plain = StoriesApiServer(data).also { component.apiKeyInterceptor.get().customInstanceHost = it.url() }
        val row = show(StorytellerClipsRowView(activity)) { collection = "collection-1" }
        waitFor { calls.any { it.startsWith("complete") } }
        calls.clear()
        // Each reload must add exactly one completion before the next starts: after reload k,
        // counting from 0, calls holds k + 1 entries.
        repeat(3) { row.reloadData(); waitFor { calls.size == it + 1 } }
        plain.stop()
        assertEquals(List(3) { "complete true null 2" }, calls)
    }

    /** Two stories lists on the same categories (one data source) each hear the loads of a reload on either. */
    @Test
    fun twoStoriesListsOnTheSameCategoriesEachHearTheLoadsOfAReloadOnEither() {
        val rows = List(2) { StorytellerStoriesRowView(activity).apply { delegate = this@StorytellerListViewsTest.delegate; categories = listOf("sport") } }
        activity.setContentView(LinearLayout(activity).apply { rows.forEach { addView(it, ViewGroup.LayoutParams.MATCH_PARENT, 300) } })
        // A reload on either row reaches both rows, so completions grow by two per reload: 2 after
        // the first, 4 after the second.
        rows.forEachIndexed { i, row -> row.reloadData(); waitFor { calls.count { it.startsWith("complete") } == 2 * (i + 1) } }
        // Sorting makes the order of the two rows' callbacks irrelevant; complete sorts before
        // started.
        assertEquals(List(4) { "complete true null 1" } + List(4) { "started" }, calls.sorted())
    }
}
