/*
 * Drives the standalone web view through Robolectric shadows of its inner WebView, checking both
 * what the app sees and what the SDK enforces. Each test gets a fresh view from setUp, whose
 * client and event handler append to the seen and events lists, so assertions can read the order
 * of callbacks. The first test follows a URL load, two user scripts and a bridge message. The
 * second covers refused URLs, protected interface names, navigation, progress and destroy. The
 * third builds a controller by hand so it can read the analytics events that controller sends.
 */
package com.selviren.mobile.sdk.api.standalonewebview

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.communication.MessageBridge
import com.selviren.mobile.sdk.core.standalonewebview.StandaloneWebViewController
import com.selviren.mobile.sdk.core.standalonewebview.di.StandaloneWebViewDependencyContainer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app drives the standalone web view like a plain one; the SDK's bridge runs inside it.
 */
@RunWith(RobolectricTestRunner::class)
class StandaloneWebViewTest {
    private lateinit var view: KlarnaStandaloneWebView
    private lateinit var webView: WebView
    /**
     * Log of the app client's callbacks in call order, one short line per call, which the tests
     * compare whole.
     */
    private val seen = mutableListOf<String>()
    private val events = mutableListOf<Pair<KlarnaComponent, KlarnaProductEvent>>()
    private val handler = object : KlarnaEventHandler {
        override fun onEvent(component: KlarnaComponent, event: KlarnaProductEvent) {
            events.add(component to event)
        }

        override fun onError(component: KlarnaComponent, error: KlarnaMobileSDKError) {}
    }
    private val client = object : KlarnaStandaloneWebViewClient {
        override fun onPageStarted(view: KlarnaStandaloneWebView?, url: String?, favicon: Bitmap?) {
            // Records the last script run at the moment the app hears of the page start, which
            // shows whether the OnPageStarted user script had already run.
            seen.add("started $url after ${shadowOf(webView).lastEvaluatedJavascript}")
        }

        override fun onPageFinished(view: KlarnaStandaloneWebView?, url: String?) {
            seen.add("finished $url")
        }

        override fun onProgressChanged(view: KlarnaStandaloneWebView?, newProgress: Int) {
            // Reads the view's own progress rather than newProgress, so the entry shows what the
            // view stored before calling the app.
            seen.add("progress ${view?.progress}")
        }

        // Returning true claims every navigation for the app; the second test checks that the
        // inner client then reports the navigation as taken over.
        override fun shouldOverrideUrlLoading(view: KlarnaStandaloneWebView?, url: String?): Boolean = true
    }

    @Before
    fun setUp() {
        // The SDK's common application is set before the view is built on the next line.
        KlarnaMobileSDKCommon.application = RuntimeEnvironment.getApplication()
        view = KlarnaStandaloneWebView(Robolectric.buildActivity(Activity::class.java).setup().get(), webViewClient = client)
        view.eventHandler = handler
        // The inner WebView is the view's first child, and the tests reach its shadow through it.
        webView = view.getChildAt(0) as WebView
    }

    @Test
    fun loadsTheAppsUrlRunsItsUserScriptsAndPassesPageEventsOn() {
        view.loadUrl("https://shop.example/checkout")
        assertEquals("https://shop.example/checkout", shadowOf(webView).lastLoadedUrl)

        // The scripts are added after loadUrl and run only when the page events are fired by hand
        // below.
        view.addUserScript(KlarnaUserScript("window.started = 1;", KlarnaUserScriptInjectionTime.OnPageStarted))
        view.addUserScript(KlarnaUserScript("window.finished = 1;", KlarnaUserScriptInjectionTime.OnPageFinished))
        val webViewClient = shadowOf(webView).webViewClient
        webViewClient.onPageStarted(webView, "https://shop.example/checkout", null)
        webViewClient.onPageFinished(webView, "https://shop.example/checkout")
        assertEquals("window.finished = 1;", shadowOf(webView).lastEvaluatedJavascript)
        // The started entry carries window.started = 1; as the last evaluated script, so that
        // script ran before the app's onPageStarted.
        assertEquals(listOf("started https://shop.example/checkout after window.started = 1;", "finished https://shop.example/checkout"), seen)

        // A bridge message as the page would post it; its params hold the event name and any
        // further fields.
        val message = JSONObject().put("action", "merchantEvent").put("sender", "Page").put("receiver", "Native")
            .put("params", JSONObject().put("eventName", "orderPlaced").put("order", "A-1"))
        (shadowOf(webView).getJavascriptInterface(MessageBridge.NAME) as MessageBridge).postMessage(message.toString())
        // The event reaches the handler only after the main looper runs, so the looper is idled
        // before events is read.
        shadowOf(Looper.getMainLooper()).idle()
        val (component, event) = events.single()
        // The event's component is the standalone view itself, not the inner WebView.
        assertSame(view, component)
        assertEquals("orderPlaced", event.action)
        assertEquals("A-1", event.params["order"])
    }

    @Test
    fun standaloneRulesHold() {
        // Unsafe URLs are refused.
        view.loadUrl("javascript:alert(1)")
        view.loadUrl("http://shop.example/")
        // Neither the javascript: URL nor the plain http: one reached the WebView.
        assertNull(shadowOf(webView).lastLoadedUrl)

        // The SDK's own interface names can be neither replaced nor removed.
        view.addJavascriptInterface(Any(), MessageBridge.NAME)
        view.removeJavascriptInterface(MessageBridge.NAME)
        // The bridge registered under MessageBridge.NAME stays in place after both calls.
        assertTrue(shadowOf(webView).getJavascriptInterface(MessageBridge.NAME) is MessageBridge)

        // Either side may take a navigation over; a lost renderer is always handled.
        val webViewClient = shadowOf(webView).webViewClient
        assertTrue(webViewClient.shouldOverrideUrlLoading(webView, "https://shop.example/next"))
        // onRenderProcessGone returns true even when it is given no detail object.
        assertTrue(webViewClient.onRenderProcessGone(webView, null))

        // The progress is stored before the app hears of it.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 40)
        assertEquals("progress 40", seen.last())

        // After destroy the web view is emptied and later calls do nothing.
        view.destroy()
        // destroy loads about:blank into the inner WebView; the load that follows leaves it there
        // and the view reports no URL.
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        view.loadUrl("https://shop.example/")
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        assertNull(view.url)
    }

    @Test
    fun rejectedLoadsAreReportedAndScriptsAreCutInAnalytics() {
        val container = StandaloneWebViewDependencyContainer()
        // A controller built straight from a new dependency container, so its analytics manager
        // can be read through that same container.
        val controller = StandaloneWebViewController(container, view, null)
        controller.loadUrl("http://shop.example/", null)
        // The asset refresh logs its own events from another thread: look at copies, by name.
        val events = { container.provideAnalyticsManager().sentEvents.toList() }
        // The rejected URL is sent as the url parameter of a standaloneWebViewRejectedUnsecureUrl
        // event.
        assertEquals("http://shop.example/", events().single { it.name == "standaloneWebViewRejectedUnsecureUrl" }.params["url"])
        controller.evaluateJavascript("x".repeat(500), null)
        // A 500-character script is logged in the standaloneWebView.js parameter, cut to 200
        // characters.
        assertEquals(200, events().last { "standaloneWebView.js" in it.params }.params["standaloneWebView.js"]!!.length)
        // A certificate error is reported by its name.
        val webView = controller.getWebView()!!
        // An SslErrorHandler with no overrides is passed in; only the reported event is checked.
        shadowOf(webView).webViewClient.onReceivedSslError(webView, object : SslErrorHandler() {},
            SslError(SslError.SSL_UNTRUSTED, SslCertificate("shop", "ca", "", ""), "https://shop.example/"))
        // SSL_UNTRUSTED has the value 3, so the error text joins that code with the constant's
        // name.
        assertEquals("Error code: 3. Description: SSL_UNTRUSTED", events().last { it.params["standaloneWebView.method"] == "onReceivedSslError" }.params["standaloneWebView.error"])
    }
}
