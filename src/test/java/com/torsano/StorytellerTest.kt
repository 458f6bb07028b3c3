/*
 * Exercises the stories SDK's entry object under Robolectric with a local API server. It covers
 * initialization with an API key and optional user, keeping the user across a rebuilt component
 * graph, share broadcasts reaching the delegate, opening a page into the story player, and simple
 * settings. The content provider is set up before each test, as at app start, and the SDK's shared
 * objects are then reached through AppComponentHolder and ComponentRegistry. The initialize helper
 * blocks on a latch until either callback fires, so each call has finished before the next
 * assertion.
 */
package com.torsano

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.webkit.WebView
import com.torsano.device.clip.share.ShareClipBroadcastReceiver
import com.torsano.device.sharing.ShareStoryBroadcastReceiver
import com.torsano.di.AppComponentHolder
import com.torsano.di.ComponentRegistry
import com.torsano.domain.ads.entities.StorytellerAdRequestInfo
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.UserInput
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.ui.list.StorytellerDelegate
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import com.torsano.device.contentprovider.StorytellerContentProvider
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StoriesApiServer

@RunWith(RobolectricTestRunner::class)
class StorytellerTest {
    private val server = StoriesApiServer()
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** Android creates the SDK's content provider when the app starts. */
    @Before
    fun appStart() {
        Robolectric.setupContentProvider(StorytellerContentProvider::class.java)
    }

    @After
    fun stop() = server.stop()

    /** As the app calls it (README): the key, an optional user, and the two callbacks. */
    private fun initialize(apiKey: String, user: UserInput? = null): Error? {
        // The host is set before initialize so the settings request goes to the local server.
        Storyteller.setCustomInstanceHost(server.url())
        val done = CountDownLatch(1)
        var failure: Error? = null
        // Either callback releases the latch. failure is written before countDown, so it is
        // visible once await returns.
        Storyteller.initialize(apiKey, user, onSuccess = { done.countDown() }, onFailure = { failure = it; done.countDown() })
        // Waits up to 10 seconds, and a timeout fails the test instead of returning null as if
        // initialization had succeeded.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return failure
    }

    @Test
    fun appStartBuildsTheComponentGraphAndInitializeLoadsSettings() {
        assertEquals("DEFAULT_DATA_SOURCE", ComponentRegistry.defaultDataSource.id)
        assertEquals("", Storyteller.currentApiKey)
        val provider = Robolectric.setupContentProvider(StorytellerContentProvider::class.java)
        // The provider serves no data, since query gives null and delete gives -1. Its onLowMemory
        // empties the big bitmap cache, taking the size from 1 to 0.
        assertNull(provider.query(Uri.EMPTY, null, null, null, null))
        assertEquals(-1, provider.delete(Uri.EMPTY, null, null))
        val cache = AppComponentHolder.get().bigCache.get()
        cache.set("tile", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        provider.onLowMemory()
        assertEquals(0, cache.size())

        assertNull(initialize("demo-key", UserInput("fan-1")))

        assertTrue(Storyteller.isInitialized())
        assertEquals("demo-key", Storyteller.currentApiKey)
        assertEquals(UserInput("fan-1"), Storyteller.getCurrentUser())
    }

    @Test
    fun aRefusedKeyOrUnreachableHostFailsWithTheSdkError() {
        assertNull(initialize("demo-key"))
        // A refused key fails with InvalidAPIKeyError and leaves the SDK uninitialized even after
        // an earlier success. With the server stopped, the failure is a SettingsError.
        assertTrue(initialize("wrong-key") is Error.InvalidAPIKeyError)
        assertFalse(Storyteller.isInitialized())

        server.stop()
        assertTrue(initialize("demo-key") is Error.SettingsError)
    }

    @Test
    fun userAndAttributesOutliveARestartAndSwitchingUserClearsTheStores() {
        initialize("demo-key", UserInput("fan-1"))
        Storyteller.user.setCustomAttribute("team", "reds")

        // A restart: a new component over the same stored preferences.
        ComponentRegistry.component = com.torsano.di.AppComponent(com.torsano.di.AppModule(), context)
        (AppComponentHolder.get().prefsService.get() as com.torsano.preferences.SharedPrefsService)
            .initialize(context, AppComponentHolder.get().loggingService())
        assertEquals(UserInput("fan-1"), Storyteller.getCurrentUser())
        assertEquals(mapOf("team" to "reds"), Storyteller.user.customAttributes)

        val component = AppComponentHolder.get()
        // Re-initializing with the same user keeps the read statuses, while switching to another
        // user clears statuses and custom attributes.
        component.statusStore.get().statuses["story-1"] = true
        component.readStatusRepository.get().readPageIds += "page-1"
        initialize("demo-key", UserInput("fan-1"))
        assertEquals(mapOf("story-1" to true), component.statusStore.get().statuses)

        initialize("demo-key", UserInput("fan-2"))
        assertEquals(emptyMap<String, Boolean>(), component.statusStore.get().statuses)
        assertEquals(emptyMap<String, Any>(), Storyteller.user.customAttributes)
        assertEquals(UserInput("fan-2"), Storyteller.getCurrentUser())
    }

    @Test
    fun withoutAUserAnAnonymousIdIsMadeOnceAndKept() {
        initialize("demo-key")
        val anonymous = Storyteller.getCurrentUser()!!.externalId
        // Without a user, an id starting with "default-" is generated once and reused on the next
        // initialize.
        assertTrue(anonymous.startsWith("default-"))
        initialize("demo-key")
        assertEquals(anonymous, Storyteller.getCurrentUser()!!.externalId)
    }

    @Test
    fun sharesReachTheDelegateWhileTrackingIsOn() {
        val events = mutableListOf<UserActivity>()
        Storyteller.setStorytellerDelegate(object : StorytellerDelegate {
            override fun onUserActivityOccurred(eventType: UserActivity.EventType, userActivity: UserActivity) {
                events += userActivity
            }
            override fun configureWebView(webView: WebView, user: String, tileImage: Bitmap) {}
            override fun getAdsForList(
                adRequestInfo: StorytellerAdRequestInfo,
                onSuccess: (Map<String, ClientAd>) -> Unit,
                onFailure: () -> Unit,
            ) {}
            override fun userNavigatedToApp(deepLink: String) {}
        })
        // Only the story and clip shares carrying EXTRA_CHOSEN_COMPONENT become events. The two
        // broadcasts without it, and the one sent while tracking was disabled, add nothing.
        val chosen = ComponentName("com.example.chat", "com.example.chat.Share")
        ShareStoryBroadcastReceiver().onReceive(context, Intent().putExtra("DATA_SOURCE_ID", "DEFAULT_DATA_SOURCE")
            .putExtra("STORY_ID", "story-1").putExtra("PAGE_ID", "page-2").putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen))
        ShareClipBroadcastReceiver().onReceive(context, Intent().putExtra("COLLECTION_ID", "collection-1")
            .putExtra("CLIP_ID", "clip-1").putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen))
        ShareClipBroadcastReceiver().onReceive(context, Intent().putExtra("CLIP_ID", "clip-1"))
        ShareStoryBroadcastReceiver().onReceive(context, Intent().putExtra("STORY_ID", "story-1"))
        Storyteller.disableEventTracking()
        ShareClipBroadcastReceiver().onReceive(context, Intent().putExtra("COLLECTION_ID", "collection-1"))
        Storyteller.enableEventTracking()
        // Tracking is re-enabled and the delegate cleared so this state does not leak into other
        // tests.
        Storyteller.setStorytellerDelegate(null)

        // A story share fills storyId and pageId, and a clip share fills clipId and collection,
        // leaving the other fields null. shareMethod is the chosen component's package.
        assertEquals(listOf("story-1" to "page-2", null to null), events.map { it.storyId to it.pageId })
        assertEquals(listOf(null, "clip-1"), events.map { it.clipId })
        assertEquals(listOf(null, "collection-1"), events.map { it.collection })
        assertEquals(listOf("com.example.chat", "com.example.chat"), events.map { it.shareMethod })
    }

    @Test
    fun openPageLoadsThePagesStoryAndStartsThePlayerThereOrReportsAnUnknownPage() {
        initialize("demo-key")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val errors = LinkedBlockingQueue<Error>()
        Storyteller.openPage(activity, "page-3") { errors += it }
        // The player is started asynchronously, so the activity's started intents are polled every
        // 50 ms for up to 10 seconds.
        val deadline = System.currentTimeMillis() + 10_000
        var player = shadowOf(activity).nextStartedActivity
        while (player == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            player = shadowOf(activity).nextStartedActivity
        }
        assertEquals("com.torsano.ui.pager.StoryPagerActivity", player.component!!.className)
        // page-3 belongs to story-2, so the player receives both ids and opens on that page.
        assertEquals(listOf("story-2", "page-3"), listOf(player.getStringExtra("STORY_ID"), player.getStringExtra("PAGE_ID")))

        Storyteller.openPage(activity, "no-such-page") { errors += it }
        // An unknown page id produces ContentNotFoundError through the callback instead of
        // starting the player.
        assertTrue(errors.poll(10, TimeUnit.SECONDS) is Error.ContentNotFoundError)
    }

    @Test
    fun settingsAndSwitches() {
        // The logging switch flips the logging service's enabled flag, and the custom host is
        // stored verbatim on the API key interceptor.
        assertEquals("9.1.4", Storyteller.getVersion())
        assertTrue(Storyteller.isEventTrackingEnabled())
        Storyteller.setEnableLogging(true)
        assertTrue(AppComponentHolder.get().loggingService().enabled)
        Storyteller.setEnableLogging(false)
        assertFalse(AppComponentHolder.get().loggingService().enabled)
        Storyteller.setCustomInstanceHost("stories.example.org")
        assertEquals("stories.example.org", AppComponentHolder.get().apiKeyInterceptor.get().customInstanceHost)
        var failure: Error? = null
        // loadLocalSettings reports through its second callback. Here it fails with
        // LocalSettingsError, and the success lambda does nothing.
        Storyteller.loadLocalSettings({}, { failure = it })
        assertTrue(failure is Error.LocalSettingsError)
    }
}
