package com.torsano.ui.list

import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.preferences.SharedPrefsService
import com.torsano.ui.home.StorytellerHomeView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StoriesApiServer

/** The list views against the stories stand-in, as an app's screen shows them. */
@RunWith(RobolectricTestRunner::class)
class StorytellerListViewsTest {
    private val server = StoriesApiServer()
    private val component = AppComponent(AppModule(), RuntimeEnvironment.getApplication()).also {
        ComponentRegistry.component = it
        (it.prefsService.get() as SharedPrefsService).initialize(it.context, it.loggingService())
        it.apiKeyInterceptor.get().customInstanceHost = server.url()
        it.prefsService.get().setApiKey("demo-key")
        runBlocking { it.settingsService.get().loadSettings() }
    }
    private val activity = Robolectric.buildActivity(ReactActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()
    private val delegate = object : StorytellerHomeDelegate {
        override fun onDataLoadStarted() {
            calls += "started"
        }

        override fun onDataLoadComplete(success: Boolean, error: Error?, dataCount: Int) {
            calls += "complete $success ${error?.javaClass?.simpleName} $dataCount"
        }

        override fun onPlayerDismissed() = Unit
    }

    @After
    fun stop() {
        server.stop()
        Storyteller.setStorytellerDelegate(null)
    }

    private fun <T : StorytellerListView> show(view: T, setup: T.() -> Unit = {}): T {
        view.delegate = delegate
        view.setup()
        activity.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    private fun loaded(view: StorytellerListView): StorytellerListView {
        view.reloadData()
        waitFor { calls.any { it.startsWith("complete") } }
        return view
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    private fun tiles(view: StorytellerListView): List<View> = (0 until view.childCount).map { view.getChildAt(it) }

    private fun titles(view: StorytellerListView) =
        tiles(view).map { it.requireViewById<TextView>(R.id.storyteller_tile_title).text.toString() }

    private fun unread(view: StorytellerListView) =
        tiles(view).map { it.requireViewById<View>(R.id.storyteller_tile_unread).visibility == View.VISIBLE }

    @Test
    fun storiesRowShowsTheStoriesInOrderThenTheirReadStatus() {
        val row = loaded(show(StorytellerStoriesRowView(activity)))
        assertEquals(listOf("started", "complete true null 2"), calls)
        assertEquals(listOf("Match day", "Weather"), titles(row))
        assertEquals(listOf(true, true), unread(row))

        val stories = (row as StorytellerStoriesView).storytellerDataSource.quizRepository
        stories.markAsRead("story-1", "page-1")
        stories.markAsRead("story-1", "page-2")
        waitFor { unread(row) == listOf(false, true) }
    }

    @Test
    fun storiesGridShowsNoMoreThanTheDisplayLimit() {
        val grid = loaded(show(StorytellerStoriesGridView(activity)) { displayLimit = 1 })
        assertEquals(listOf("started", "complete true null 1"), calls)
        assertEquals(listOf("Match day"), titles(grid))
    }

    @Test
    fun anUnknownCategoryGivesAnEmptyListAndALoadError() {
        val row = loaded(show(StorytellerStoriesRowView(activity)) { categories = listOf("unknown") })
        assertEquals(listOf("started", "complete false ContentNotFoundError 0"), calls)
        assertEquals(0, row.childCount)
    }

    @Test
    fun aTapOnAStoryOpensThePlayerOnIt() {
        val row = loaded(show(StorytellerStoriesRowView(activity)) { categories = listOf("news") })
        tiles(row).single().performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals("com.torsano.ui.pager.StoryPagerActivity", player.component!!.className)
        assertEquals("story-2", player.getStringExtra("STORY_ID"))
    }

    @Test
    fun clientAdsFromTheDelegateAppearAfterTheirStory() {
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
                onSuccess(mapOf("story-1" to ClientAd(id = "ad-1", advertiserName = "Sponsor", clientAction = null)))
            }
        })
        val row = loaded(show(StorytellerStoriesRowView(activity)))
        assertEquals(listOf("Match day", "Sponsor", "Weather"), titles(row))
    }

    @Test
    fun clipsRowShowsTheCollectionsClipsAndATapOpensTheClipPlayer() {
        val row = show(StorytellerClipsRowView(activity)) { collection = "collection-1" }
        waitFor { titles(row) == listOf("Goal", "Save") }
        tiles(row).first().performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val player = shadowOf(activity).nextStartedActivity
        assertEquals("com.torsano.ui.pager.ClipPagerActivity", player.component!!.className)
        assertEquals("clip-1", player.getStringExtra("CLIP_ID"))
    }

    @Test
    fun homeViewShowsTheHomeLayoutsLists() {
        val home = StorytellerHomeView(activity).apply { delegate = this@StorytellerListViewsTest.delegate; homeId = "home-1" }
        activity.setContentView(home)
        home.reloadData()
        val lists = home.findViewById<RecyclerView>(R.id.recyclerViewId)!!
        fun element(index: Int) = lists.getChildAt(index) as ViewGroup
        waitFor { lists.childCount == 2 && titles(element(0).getChildAt(1) as StorytellerListView).size == 1 }
        assertEquals(listOf("Sport", "Highlights"), (0..1).map { (element(it).getChildAt(0) as TextView).text.toString() })
        assertEquals(listOf("Match day"), titles(element(0).getChildAt(1) as StorytellerListView))
        waitFor { titles(element(1).getChildAt(1) as StorytellerListView) == listOf("Goal", "Save") }
        assertEquals("complete true null 2", calls.first { it.startsWith("complete") })
    }

    @Test
    fun onlyTheStoriesGridSizesItsTilesAndGridsAndRowsLayOutWithoutPrefetch() {
        val grid = StorytellerStoriesGridView(activity)
        // Default theme: 2 columns 8 apart, tiles 16:9 of the column width.
        assertEquals(881, grid.calculateTileHeight(1000, 300))
        assertEquals(300, StorytellerClipsGridView(activity).calculateTileHeight(1000, 300))
        val gridLayout = grid.provideLayoutManager() as androidx.recyclerview.widget.GridLayoutManager
        assertEquals(listOf(2, RecyclerView.VERTICAL, 0), listOf(gridLayout.spanCount, gridLayout.orientation, if (gridLayout.isItemPrefetchEnabled) 1 else 0))
        val rowLayout = StorytellerStoriesRowView(activity).provideLayoutManager()
        assertEquals(listOf(RecyclerView.HORIZONTAL, 0), listOf(rowLayout.orientation, if (rowLayout.isItemPrefetchEnabled) 1 else 0))
    }

    @Test
    fun displayLimitIgnoresNegativesAndAReturnToAMissingStoryInAnEmptyLimitedListDoesNothing() {
        val row = show(StorytellerStoriesRowView(activity)) { displayLimit = 0 }
        row.displayLimit = -1
        assertEquals(0, row.displayLimit)
        row.storytellerDataSource.returnViewState.returnStory = com.torsano.domain.entities.stories.Story.EMPTY
        row.syncScrollPosition()
        assertEquals(null, row.storytellerDataSource.returnViewState.anchorView.get())
    }
}
