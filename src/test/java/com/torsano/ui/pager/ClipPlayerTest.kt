/*
 * Drives the clip player end to end under Robolectric against a local StoriesApiServer. An
 * AppComponent registered in ComponentRegistry sends API requests to that server. Each test opens
 * a collection the way a host app does, through Storyteller.openCollection, then builds
 * ClipPagerActivity from the intent the host activity recorded. The helpers share the main looper:
 * idle drains it and gives other threads real time, and waitFor repeats that until a condition
 * holds. The tests check paging, reopening, link and share intents, host delegate callbacks and
 * the ordered user-activity events of one viewing.
 */
package com.torsano.ui.pager

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import com.torsano.device.clip.share.ShareClipBroadcastReceiver
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Bitmap
import android.webkit.WebView
import com.torsano.Storyteller
import com.torsano.domain.ads.entities.StorytellerAdRequestInfo
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.ui.list.StorytellerDelegate
import com.torsano.di.AppComponent
import com.torsano.di.AppModule
import com.torsano.di.ComponentRegistry
import com.torsano.domain.entities.Error
import com.torsano.preferences.SharedPrefsService
import com.torsano.scope.ScopeHandle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StoriesApiServer
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject

@RunWith(RobolectricTestRunner::class)
class ClipPlayerTest {
    /**
     * Created per test instance and stopped in stop after each test.
     */
    private val server = StoriesApiServer()
    /**
     * Built as a field initializer so it exists before host and controller. Registering it in
     * ComponentRegistry makes Storyteller's static calls use it. Preferences are initialized
     * before the API key is stored, and customInstanceHost points every request at the local
     * server's url.
     */
    private val component = AppComponent(AppModule(), RuntimeEnvironment.getApplication()).also {
        ComponentRegistry.component = it
        (it.prefsService.get() as SharedPrefsService).initialize(it.context, it.loggingService())
        it.prefsService.get().setApiKey("demo-key")
        it.apiKeyInterceptor.get().customInstanceHost = server.url()
    }
    /**
     * A plain set-up Activity that plays the host app; its shadow records the intents passed to
     * startActivity, which open reads back.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Assigned only by open; reading player before any open throws.
     */
    private lateinit var controller: ActivityController<ClipPagerActivity>
    /**
     * Re-reads the controller on each access, so after a second open it refers to the newer
     * activity.
     */
    private val player get() = controller.get()

    @After
    fun stop() = server.stop()

    /**
     * Running queued main-thread work is not enough on its own: the short sleep gives server and
     * background threads real time to post their results for the next drain.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /**
     * Polls up to 300 times with an idle between checks, which adds at least about three seconds
     * of real sleep. It returns as soon as the condition holds; otherwise the final check fails
     * the test with "condition not met".
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            idle()
        }
        assertTrue("condition not met", condition())
    }

    /** Opens the collection as the host app does, then starts the player from the intent it sent. */
    private fun open(clipId: String) {
        Storyteller.openCollection(host, "collection-1", clipId)
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so also keeps the first one found and
        // the loop stops there.
        waitFor { shadowOf(host).nextStartedActivity?.also { started = it } != null }
        // setup runs create, start and resume, so the pager exists before the next wait.
        controller = Robolectric.buildActivity(ClipPagerActivity::class.java, started).setup()
        // The served collection-1 holds two clips; waiting for both keeps later index checks from
        // racing the adapter.
        waitFor { pager.adapter!!.itemCount == 2 }
        idle()
    }

    private val pager get() = player.binding.storytellerStoryPager
    /**
     * Reads the current clip id from the clips controller's scope for collection-1 rather than
     * from the pager, so tests can tell that the model followed a page change.
     */
    private val currentClip get() = component.clipsControllerManager.get().scopeFor("collection-1", ScopeHandle("test", 2)).clipStores.clip().value.id

    /**
     * Depends on view order: child 0 of the pager is its RecyclerView, the page's FrameLayout
     * holds the button bar at index 1, and the bar's children 1 and 2 are the action and share
     * buttons. A layout change that moves them breaks these casts.
     */
    private fun pageButtons(): List<Button> {
        val list = pager.getChildAt(0) as RecyclerView
        waitFor { list.findViewHolderForAdapterPosition(pager.currentItem) != null }
        val bar = (list.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView as FrameLayout).getChildAt(1) as LinearLayout
        return listOf(bar.getChildAt(1) as Button, bar.getChildAt(2) as Button)
    }

    @Test
    fun openCollectionShowsItsClipsFromTheGivenClipAndSwipingMovesOnAndAnUnknownCollectionFails() {
        open("clip-2")
        // clip-2 is the second clip, so the pager must settle on position 1.
        waitFor { pager.currentItem == 1 }
        assertEquals("clip-2", currentClip)
        // Setting currentItem directly is enough; the wait then checks that the clip store
        // followed.
        pager.currentItem = 0
        waitFor { currentClip == "clip-1" }

        // A thread-safe queue, because the error callback is not known to run on the test thread.
        val errors = LinkedBlockingQueue<Error>()
        Storyteller.openCollection(host, "no-such-collection", null) { errors += it }
        waitFor { errors.isNotEmpty() }
    }

    /** A finger drags down the middle of the clip screen, as the window hands it to the screen's views. */
    private fun swipeDown() {
        // Events go to the decor view so every view on the path, including any that intercept
        // drags, sees them as it would from the window.
        val window = player.window.decorView
        val x = window.width / 2f
        val start = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 100f, 0))
        // Ten moves of 30 px at 10 ms intervals take the finger from y 100 to 400, where the up
        // event lands 110 ms after the down.
        for (step in 1..10) window.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10L, MotionEvent.ACTION_MOVE, x, 100f + step * 30, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(start, start + 110L, MotionEvent.ACTION_UP, x, 400f, 0))
        // Fifty 16 ms frames advance the looper 800 ms so the page animation can finish.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    }

    @Test
    fun reopeningOnTheClipLastShownOpensOnItAndASwipeDownGoesBackOneClip() {
        open("clip-2")
        waitFor { pager.currentItem == 1 }
        // Finishing after clip-2 was shown sets up the reopening this test checks.
        player.finish()
        open("clip-2")
        waitFor { pager.currentItem == 1 }
        swipeDown()
        waitFor { pager.currentItem == 0 && currentClip == "clip-1" }
    }

    @Test
    fun aClipsActionOpensItsLinkInTheBrowserAndSharingStartsAShareSheetThatReportsBack() {
        open("clip-2")
        waitFor { pager.currentItem == 1 }
        val (action, share) = pageButtons()
        assertEquals("Shop", action.text)
        action.performClick()
        // The player activity started the link, so its own shadow holds the intent.
        val link = shadowOf(player).nextStartedActivity
        assertEquals("com.torsano.ui.link.LinkActivity", link.component!!.className)
        assertEquals("https://example.com/shop", link.getStringExtra("EXTRA_LINK_URL"))

        share.performClick()
        val chooser = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Save\nhttps://example.com/clip-2", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // the share sheet reports the chosen app to the clip share receiver, with the clip and its collection
        assertNotNull(chooser.getParcelableExtra<IntentSender>("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER"))
        // FLAG_NO_CREATE returns the PendingIntent the player already registered for
        // ShareClipBroadcastReceiver instead of making one, and its saved intent exposes the
        // extras the receiver will get.
        val report = PendingIntent.getBroadcast(player, 0, Intent(player, ShareClipBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        val reported = shadowOf(report).savedIntent
        assertEquals("collection-1" to "clip-2", reported.getStringExtra("COLLECTION_ID") to reported.getStringExtra("CLIP_ID"))
    }

    /** A clip's in-app action reaches the host's delegate, also as the first request of the navigator it makes. */
    @Test
    fun aClipsInAppActionReachesTheHost() {
        // Reads the example data, turns the second clip's action into an in-app one, and serves
        // that from a second server the API host is switched to.
        val data = JSONObject(File("examples/stories-api.json").readText())
        data.getJSONObject("clips").getJSONObject("collection-1").getJSONArray("clips").getJSONObject(1).getJSONObject("action").put("type", "inApp")
        val inApp = StoriesApiServer(data).also { component.apiKeyInterceptor.get().customInstanceHost = it.url() }
        val links = LinkedBlockingQueue<String>()
        Storyteller.setStorytellerDelegate(object : StorytellerDelegate {
            override fun onUserActivityOccurred(eventType: UserActivity.EventType, userActivity: UserActivity) {}
            override fun configureWebView(webView: WebView, user: String, tileImage: Bitmap) {}
            override fun getAdsForList(adRequestInfo: StorytellerAdRequestInfo, onSuccess: (Map<String, ClientAd>) -> Unit, onFailure: () -> Unit) {}
            override fun userNavigatedToApp(deepLink: String) {
                links += deepLink
            }
        })
        open("clip-2")
        waitFor { pager.currentItem == 1 }
        pageButtons().first().performClick()
        // Waits up to 5 seconds and gives null if the delegate never heard a link.
        val link = links.poll(5, TimeUnit.SECONDS)
        // Cleared before the assertion, so a failing comparison still leaves no delegate for later
        // tests.
        Storyteller.setStorytellerDelegate(null)
        inApp.stop()
        assertEquals("https://example.com/shop", link)
    }

    @Test
    fun dismissPlayerClosesTheClipPlayer() {
        open("clip-1")
        Storyteller.dismissPlayer()
        // dismissPlayer only asks the visible player to close, so the test waits for the finish.
        waitFor { player.isFinishing }
    }

    /** A player opened on another clip than the last one showed names its own clip on opening and counts it once. */
    @Test
    fun openingTrackingATapPausesAndResumesTheClipAndBackReportsTheViewAndTheDismissalWithItsReasonAndCounts() {
        open("clip-1")
        player.finish()
        // Taking the first player through its whole lifecycle means the next open is on a
        // different clip than the last one shown.
        controller.pause().stop().destroy()
        val events = mutableListOf<UserActivity>()
        // Set only after the first player is gone, so none of its events are recorded.
        Storyteller.setStorytellerDelegate(object : StorytellerDelegate {
            override fun onUserActivityOccurred(eventType: UserActivity.EventType, userActivity: UserActivity) {
                events += userActivity
            }
            override fun configureWebView(webView: WebView, user: String, tileImage: Bitmap) {}
            override fun getAdsForList(adRequestInfo: StorytellerAdRequestInfo, onSuccess: (Map<String, ClientAd>) -> Unit, onFailure: () -> Unit) {}
            override fun userNavigatedToApp(deepLink: String) {}
        })
        open("clip-2")
        waitFor { pager.currentItem == 1 }
        // Position 1 is clip-2's page; the two clicks on it pause and then resume the clip.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        page.performClick()
        page.performClick()
        // Back closes the player with the navigation-button reason that the last event carries.
        player.onBackPressed()
        waitFor { player.isFinishing }
        Storyteller.setStorytellerDelegate(null)

        assertEquals(listOf(UserActivity.EventType.OPENED_CLIP, UserActivity.EventType.PAUSED_CLIP, UserActivity.EventType.RESUMED_CLIP,
            UserActivity.EventType.VIEWED_CLIP, UserActivity.EventType.DISMISSED_CLIP), events.map { it.type })
        assertEquals(listOf("collection-1"), events.map { it.collection }.distinct())
        assertEquals(listOf("clip-2"), events.map { it.clipId }.distinct())
        // clipIndex 1 is clip-2's position in the collection.
        assertEquals(1, events.first().clipIndex)
        // events[3] is the VIEWED_CLIP event; one clip counted so far.
        assertEquals(1, events[3].clipsViewedCount)
        assertEquals(ClosedReason.NAV_BUTTON_TAPPED.serializedValue to 1, events.last().dismissedReason to events.last().clipsViewedCount)
    }
}
