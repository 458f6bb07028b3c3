/*
 * Drives the hybrid SDK under Robolectric by posting JSON messages into the web view's message
 * bridge as if the page had sent them. Each post idles the main looper so the handling finishes,
 * and the SDK's answer is read back from the last script the shadow web view evaluated. The two
 * callbacks write into the shared lists events, errors and steps. Each fullscreen step parks its
 * completion in pending, so the test decides when the page gets its reply. JUnit builds a fresh
 * instance for each test, so the lists start empty, and setUp must run first because the SDK and
 * the web view both need the application to be set.
 */
package com.selviren.mobile.sdk.api.hybrid

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEventListener
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.OnCompletion
import com.selviren.mobile.sdk.api.callback.KlarnaEventCallback
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.communication.MessageBridge
import com.selviren.mobile.sdk.core.hybrid.BlacklistUrlsController
import com.selviren.mobile.sdk.core.hybrid.HybridSDKController
import com.selviren.mobile.sdk.core.hybrid.di.HybridDependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/**
 * The hybrid SDK on a web view the app owns: the page's messages reach the app, and the page moves
 * the web view fullscreen and back through the app's fullscreen callback.
 */
@RunWith(RobolectricTestRunner::class)
class HybridSDKTest {
    /**
     * Built anew in setUp; the last test replaces it so that lastReply cannot pick up scripts
     * evaluated for an earlier controller.
     */
    private lateinit var webView: WebView
    /**
     * Each entry is the event name followed by the params map as Kotlin prints it, e.g.
     * "cartUpdated {items=2}".
     */
    private val events = mutableListOf<String>()
    /**
     * The prefix, "callback" or "hybrid", records which of the two callbacks received the error.
     */
    private val errors = mutableListOf<String>()
    private val steps = mutableListOf<String>()
    /**
     * Completions held back from the SDK; running one lets the SDK send the page its reply for
     * that step.
     */
    private val pending = mutableListOf<OnCompletion>()
    private val eventCallback = object : KlarnaEventCallback {
        override fun onEvent(view: View, eventName: String, params: Map<String, Any?>) {
            events.add("$eventName $params")
        }

        override fun onErrorOccurred(view: View, error: KlarnaMobileSDKError) {
            errors.add("callback ${error.name}")
        }
    }
    /**
     * Every fullscreen step only records its name and keeps its completion, so the page's reply
     * waits until the test runs that completion.
     */
    private val fullscreenCallback = object : KlarnaHybridSDKCallback {
        override fun willShowFullscreenContent(webView: WebView, completion: OnCompletion) = step("willShow", completion)
        override fun didShowFullscreenContent(webView: WebView, completion: OnCompletion) = step("didShow", completion)
        override fun willHideFullscreenContent(webView: WebView, completion: OnCompletion) = step("willHide", completion)
        override fun didHideFullscreenContent(webView: WebView, completion: OnCompletion) = step("didHide", completion)
        override fun onErrorOccurred(webView: WebView, error: KlarnaMobileSDKError) {
            errors.add("hybrid ${error.name}")
        }
    }

    private fun step(name: String, completion: OnCompletion) {
        steps.add(name)
        pending.add(completion)
    }

    @Before
    fun setUp() {
        // The application must be set before any web view or SDK is built; the third test clears
        // it for one construction and then restores it.
        KlarnaMobileSDKCommon.application = RuntimeEnvironment.getApplication()
        webView = WebView(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    /**
     * All param values are strings, so "2" arrives as a string. The messageId is derived from the
     * action, so posting the same action twice reuses the same id.
     */
    private fun post(action: String, vararg params: Pair<String, String>) {
        val message = JSONObject().put("action", action).put("sender", "Page").put("receiver", "Native")
            .put("messageId", "m-$action").put("params", JSONObject(params.toMap()))
        (shadowOf(webView).getJavascriptInterface(MessageBridge.NAME) as MessageBridge).postMessage(message.toString())
        // Message handling is posted to the main looper; idling runs it so that the assertions
        // after post see its effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns null until the SDK has evaluated any script.
     */
    private fun lastReply(): JSONObject? {
        val script = shadowOf(webView).lastEvaluatedJavascript ?: return null
        // Keeps the text between the receiver function's opening parenthesis and the final ");",
        // which is expected to be a JSON string literal. Wrapping it as "[...]" lets JSONArray
        // unescape it, and the resulting string is then parsed as the message.
        val argument = script.substringAfter("${MessageBridge.RECEIVER_FUNCTION}(").substringBeforeLast(");")
        return JSONObject(JSONArray("[$argument]").getString(0))
    }

    @Test
    fun pageMessagesReachTheAppAndMoveTheWebViewFullscreenAndBack() {
        val sdk = KlarnaHybridSDK("tickpick://return", eventCallback, fullscreenCallback)
        sdk.addWebView(webView)

        post("merchantEvent", "eventName" to "cartUpdated", "items" to "2")
        assertEquals(listOf("cartUpdated {items=2}"), events)

        // A move that comes before any replace is answered at once with success "false".
        post("moveWebView")
        assertEquals("false", lastReply()!!.getJSONObject("params").getString("success"))

        // The four actions must arrive in this order, and each one maps to the fullscreen step
        // shown beside it.
        for ((action, callbackStep) in listOf(
            "replaceWebView" to "willShow", "moveWebView" to "didShow", "replaceOverlay" to "willHide", "restoreWebView" to "didHide"
        )) {
            // Taking the reply before the post and comparing it afterwards shows that nothing is
            // sent to the page while the step's completion is still pending.
            val before = lastReply()?.toString()
            post(action)
            assertEquals(callbackStep, steps.last())
            assertEquals(before, lastReply()?.toString())
            // Running the parked completion is what releases the "<action>Response" reply, with
            // success "true".
            pending.last().run()
            val reply = lastReply()!!
            assertEquals("${action}Response", reply.getString("action"))
            assertEquals("true", reply.getJSONObject("params").getString("success"))
        }
    }

    @Test
    fun sdkHeldOnlyByItsWebViewStillAnswersThePage() {
        // The README's one line: the app keeps only its web view.
        KlarnaHybridSDK("tickpick://return", eventCallback, null).addWebView(webView)
        // A fresh object held only weakly; once it is cleared, a collection has run. The loop
        // gives up after 10 seconds, and the assertion then fails.
        val collected = WeakReference(Any())
        val end = System.currentTimeMillis() + 10_000
        while (collected.get() != null && System.currentTimeMillis() < end) System.gc()
        assertNull(collected.get())

        // The SDK object has no reference left in the test, so a working putData/getData round
        // trip shows that the web view alone keeps it reachable.
        post("putData", "key" to "hybrid", "value" to "kept")
        assertEquals("putDataResponse", lastReply()!!.getString("action"))
        post("getData", "key" to "hybrid")
        assertEquals("kept", lastReply()!!.getJSONObject("params").getString("value"))
    }

    @Test
    fun callbacksListenersAndErrorsFollowTheHybridRules() {
        // A single container is shared, so its analytics manager counts the callback-set events of
        // the controller built from it.
        val container = HybridDependencyContainer(Integration.Hybrid(false), IntegrationIdentifiers.generateIdenticalIdentifiers())
        fun callbackSetEvents() = container.provideAnalyticsManager().sentEvents.count { it.name == Analytics.Event.MERCHANT_CALLBACK_SET.eventName }

        @Suppress("DEPRECATION")
        val legacy = HybridSDKController(fullscreenCallback, container)
        // Building the controller records three callback-set events.
        assertEquals(3, callbackSetEvents())
        val listener = KlarnaEventListener { _, _, _ -> }
        legacy.addMerchantEventListener(listener)
        legacy.addMerchantEventListener(listener)
        // Each addMerchantEventListener call adds one more event, even for the same listener: 3 +
        // 2 = 5.
        assertEquals(5, callbackSetEvents())

        // No web view: the error is dropped; with one, the legacy callback has it first.
        legacy.notifyErrorOccurred(KlarnaMobileSDKError("PageError", "x", false, null))
        assertTrue(errors.isEmpty())
        legacy.attachWebView(webView)
        legacy.notifyErrorOccurred(KlarnaMobileSDKError("PageError", "x", false, null))
        assertEquals(listOf("hybrid PageError"), errors)

        // Without an application the asset refresh is skipped, and construction still succeeds.
        KlarnaMobileSDKCommon.application = null
        // Both callbacks are null, and the application is null for this construction only.
        HybridSDKController(null, null, HybridDependencyContainer(Integration.Hybrid(false), IntegrationIdentifiers.generateIdenticalIdentifiers()))
        KlarnaMobileSDKCommon.application = RuntimeEnvironment.getApplication()

        // With no fullscreen callback at all, each step completes at once.
        val plain = HybridSDKController(eventCallback, null, HybridDependencyContainer(Integration.Hybrid(false), IntegrationIdentifiers.generateIdenticalIdentifiers()))
        // A new web view, so that lastReply reads only the scripts of the plain controller.
        webView = WebView(webView.context)
        plain.attachWebView(webView)
        post("replaceWebView")
        assertEquals("true", lastReply()!!.getJSONObject("params").getString("success"))
        // steps stays empty because this controller has no fullscreen callback that could record
        // one.
        assertTrue(steps.isEmpty())

        val blacklist = BlacklistUrlsController()
        // Matching is case-insensitive and "*" matches any run of characters, so "a.b*" matches
        // "A.Bxyz". The dot is literal, which is why "aXb" does not match. A malformed pattern
        // such as "[" yields no match rather than an exception.
        assertTrue(blacklist.matchesBlacklist("A.Bxyz", arrayListOf("a.b*")))
        assertFalse(blacklist.matchesBlacklist("aXb", arrayListOf("a.b*")))
        assertFalse(blacklist.matchesBlacklist("https://x", arrayListOf("[")))
        // With no blacklist configured, any URL is allowed.
        assertTrue(plain.isUrlAllowed("https://any.example/"))
    }
}
