/*
 * The first test drives the button as a user would: it sits in a real Robolectric activity, a
 * click plus an idle main looper shows a dialog whose WebView has loaded the page, and that page's
 * query is checked. Clearing the client id then turns the next click into an error for the event
 * handler. The second test calls the controller directly for the client id, fallback URL,
 * analytics and version rules.
 */
package com.selviren.mobile.sdk.api.expressbutton

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.selviren.mobile.R
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.expressbutton.ExpressButtonController
import com.selviren.mobile.sdk.core.expressbutton.di.ExpressButtonDependencyContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A tap on the express button opens its fullscreen page for the app's client id.
 */
@RunWith(RobolectricTestRunner::class)
class ExpressButtonTest {
    private lateinit var activity: Activity
    private val errors = mutableListOf<KlarnaMobileSDKError>()
    /**
     * Records errors only and ignores product events, so errors.isEmpty() below means no error
     * reached the handler.
     */
    private val handler = object : KlarnaEventHandler {
        override fun onEvent(component: KlarnaComponent, event: KlarnaProductEvent) {}

        override fun onError(component: KlarnaComponent, error: KlarnaMobileSDKError) {
            errors.add(error)
        }
    }

    @Before
    fun setUp() {
        KlarnaMobileSDKCommon.application = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun tapOpensTheFullscreenPageForTheClient() {
        val button = KlarnaExpressButton(activity, clientId = "client-1", environment = KlarnaEnvironment.PLAYGROUND)
        button.eventHandler = handler
        activity.setContentView(button)
        assertEquals("Klarna Express Checkout", button.findViewById<TextView>(R.id.keb_text_klarna_inapp_sdk)!!.text.toString())

        button.performClick()
        // Runs the work the click posted to the main looper before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The page WebView is the first child of the dialog's content frame.
        val page = dialog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        val url = Uri.parse(shadowOf(page).lastLoadedUrl)
        assertEquals("client-1", url.getQueryParameter("dataId"))
        assertEquals("playground", url.getQueryParameter("environment"))
        assertEquals("en-US", url.getQueryParameter("locale"))
        assertTrue(errors.isEmpty())

        button.clientId = null
        button.performClick()
        // No idle comes first, so the invalid-params error must reach the handler during
        // performClick, and single() also proves it is the only error so far.
        assertEquals("KlarnaExpressButtonErrorInvalidParams", errors.single().name)
    }

    @Test
    fun fullscreenUrlAndClientIdFollowTheExpressButtonRules() {
        val container = ExpressButtonDependencyContainer()
        // A fresh container and a bare button keep the analytics counted below down to this test's
        // own calls.
        val controller = ExpressButtonController(KlarnaExpressButton(activity), container, clientId = "")
        assertNull(controller.validateClientId())

        // No configured page: the built-in one for the environment, with its default version, logged each time.
        val url = controller.getFullscreenUrl()
        assertEquals("https://js.acme.example/express-button/bc0b2f5/fullscreen.html", url)
        controller.getFullscreenUrl()
        // Only events with the fallback name are counted, so other events the controller sends do
        // not affect the total.
        assertEquals(2, container.provideAnalyticsManager().sentEvents.count { it.name == Analytics.Event.KEB_LOADED_FALLBACK_URL.eventName })
        // The whole v-prefixed path segment, pre-release suffix included, is swapped for v plus
        // the new version, and the rest of the URL stays as it was.
        assertEquals("https://cdn.example/v2.0.1/page.html", controller.replaceVersion("https://cdn.example/v1.4.2-ab1-cd2/page.html", "2.0.1"))
    }
}
