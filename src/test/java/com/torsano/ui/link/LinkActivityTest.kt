/*
 * Drives LinkActivity under Robolectric with the same intent the players' action buttons send.
 * controller() builds that intent through WebLinkManager and takes it back from the application's
 * started activities. The tests check the WebView setup and its back and forward history, the more
 * menu's browser and share intents, and that a launch without a link finishes at once. The content
 * provider is set up in init, so the SDK has started before any activity is built.
 */
package com.torsano.ui.link

import android.content.Intent
import android.os.Looper
import android.view.View
import com.torsano.common.WebLinkManager
import com.torsano.device.contentprovider.StorytellerContentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LinkActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    init {
        // The SDK's start, as Android runs it at app start.
        Robolectric.setupContentProvider(StorytellerContentProvider::class.java)
    }

    /**
     * Returns the running activity; tests that need lifecycle steps afterwards use controller()
     * instead.
     */
    private fun open(url: String?) = controller(url).get()

    /** Opens the link the way the players' action buttons do, through the SDK's web link manager. */
    private fun controller(url: String?): ActivityController<LinkActivity> {
        // A null url gives a bare intent with no link, for the early-finish case. Otherwise
        // openLink starts the activity on the application, and the started intent is taken back,
        // so the test runs with exactly the extras openLink adds.
        val intent = if (url == null) Intent(app, LinkActivity::class.java)
        else WebLinkManager(app).openLink(url, "data-source", true).let { shadowOf(app).nextStartedActivity }
        // setup() takes the activity through create, start and resume before any assertion.
        return Robolectric.buildActivity(LinkActivity::class.java, intent).setup()
    }

    @Test
    fun loadsTheLinkAndWalksItsHistory() {
        val activity = open("https://example.com/first")
        val web = activity.binding.webView
        assertEquals("https://example.com/first", shadowOf(web).lastLoadedUrl)
        // The activity's WebView has JavaScript and DOM storage on and file access off.
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled && !web.settings.allowFileAccess)
        // The page's own navigation: the engine's history holds both pages.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        // goBack and goForward on the shadow WebView move through these pushed entries, which is
        // what the back and forward buttons rely on.
        shadowOf(web).pushEntryToHistory("https://example.com/first")
        shadowOf(web).pushEntryToHistory("https://example.com/second")
        web.loadUrl("https://example.com/second")
        // Runs the main looper so the page-load callbacks update the subtitle, which shows the
        // host of the current page.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("example.com", activity.binding.storytellerLinkSubTitle.text.toString())

        activity.binding.backButton.performClick()
        assertEquals("https://example.com/first", web.url)
        activity.binding.forwardButton.performClick()
        assertEquals("https://example.com/second", web.url)

        activity.binding.exitButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun moreMenuSharesAndOpensInTheBrowser() {
        val controller = controller("https://example.com/page")
        val activity = controller.get()
        val binding = activity.binding
        binding.moreMenuButton.performClick()
        // The more button shows the menu; choosing open in browser hides it again.
        assertEquals(View.VISIBLE, binding.storytellerMoreMenu.visibility)

        binding.openInBrowserButton.performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.com/page", view.dataString)
        assertEquals(View.GONE, binding.storytellerMoreMenu.visibility)

        binding.shareButton.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing is wrapped in a chooser, and the link sits in EXTRA_TEXT of the inner intent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://example.com/page", send.getStringExtra(Intent.EXTRA_TEXT))

        // Returning from the browser does not open it again.
        controller.pause().stop().start().resume()
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutALinkItClosesAndTheMenuStaysWithoutAPage() {
        // Without a link the activity finishes during setup, but its views stay usable: open in
        // browser then starts nothing and the menu stays shown.
        val activity = open(null)
        assertTrue(activity.isFinishing)
        activity.binding.moreMenuButton.performClick()
        activity.binding.openInBrowserButton.performClick()
        assertEquals(View.VISIBLE, activity.binding.storytellerMoreMenu.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
