/*
 * Robolectric tests that run a page's messages through the message bridge of a WebView attached to
 * CommonSDKController and check the native features it reaches. setUp points the SDK's io and main
 * dispatchers at Unconfined so that coroutine work runs inline. It then gives the view manager an
 * activity, attaches the WebView, registers each feature's action messenger and registers the
 * native function delegates. post sends one Page-to-Native message, drains the main looper and
 * decodes the newest script evaluated in the web view as the reply. tearDown puts the dispatchers
 * back, because they are process-wide.
 */
package com.selviren.mobile.sdk.core

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsService
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.activity.KlarnaRedirectLauncherActivity
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.communication.MessageBridge
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.feature.authenticationbrowser.AuthenticationBrowserController
import com.selviren.mobile.sdk.core.feature.sandboxbrowser.SandboxBrowserController
import com.selviren.mobile.sdk.core.natives.browser.CustomTabsControllerImpl
import com.selviren.mobile.sdk.core.natives.browser.InternalBrowserActivity
import com.selviren.mobile.sdk.core.natives.browser.InternalBrowserController
import com.selviren.mobile.sdk.core.natives.delegates.MerchantEventDelegate
import com.selviren.mobile.sdk.core.natives.delegates.MerchantMessageDelegate
import com.selviren.mobile.sdk.core.natives.delegates.SDKMovingFullscreenDelegate
import com.selviren.mobile.sdk.core.natives.delegates.ShareDelegate
import com.selviren.mobile.sdk.core.natives.fullscreen.separate.SeparateFullscreenController
import com.selviren.mobile.sdk.core.natives.persistence.NativePersistenceController
import com.selviren.mobile.sdk.core.webview.WebViewRole
import kotlinx.coroutines.Dispatchers as CoroutineDispatchers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A page in a registered web view drives the SDK's native features through the message bridge.
 */
@RunWith(RobolectricTestRunner::class)
class CommonSDKControllerTest {
    private val application = RuntimeEnvironment.getApplication()
    /**
     * Saved before setUp replaces them, so tearDown can restore the global dispatchers for later
     * tests.
     */
    private val io = Dispatchers.io
    private val main = Dispatchers.main
    private lateinit var activity: Activity
    private lateinit var container: DependencyContainer
    private lateinit var controller: CommonSDKController
    private lateinit var webView: WebView
    /** The features, kept as a host keeps them: their message handlers hold them weakly. */
    private lateinit var features: List<FeatureActionController>
    /** The app's component and event handler, kept as the app keeps them: the event dispatcher holds them weakly. */
    private val component = object : KlarnaComponent {}
    /**
     * A nullable field, set by the test that needs it, so the handler stays reachable while the
     * dispatcher holds it weakly.
     */
    private var handler: KlarnaEventHandler? = null

    @Before
    fun setUp() {
        KlarnaMobileSDKCommon.application = application
        // With Unconfined, work posted to io or main runs on the calling thread, so a reply is
        // already evaluated when post returns.
        Dispatchers.io = CoroutineDispatchers.Unconfined
        Dispatchers.main = CoroutineDispatchers.Unconfined
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = DependencyContainer()
        // Features that open activities or dialogs start from the activity the view manager was
        // given here.
        container.provideViewManager()?.setActivity(activity)
        controller = CommonSDKController(container)
        webView = WebView(activity)
        // Attaching installs the bridge interface on this WebView, which post looks up by
        // MessageBridge.NAME.
        controller.attachWebView(webView)
        // SeparateFullscreenController takes the controller's nativeFunctionsController, so the
        // controller has to be built first.
        features = listOf(
            NativePersistenceController(container.provideAnalyticsLoggerDelegate()),
            SandboxBrowserController(container),
            AuthenticationBrowserController(container),
            InternalBrowserController(container),
            SeparateFullscreenController(controller.nativeFunctionsController, container)
        )
        features.forEach { controller.registerActionMessenger(it.provideActionMessenger()) }
        // These delegates serve shareFile, merchantEvent, merchantError and the moving-fullscreen
        // actions used in the tests below.
        listOf(
            ShareDelegate(container.provideAnalyticsLoggerDelegate()),
            MerchantEventDelegate(container),
            MerchantMessageDelegate(null, container),
            SDKMovingFullscreenDelegate(false, container.provideAnalyticsLoggerDelegate())
        ).forEach { controller.registerNativeFunctionsDelegate(it) }
    }

    @After
    fun tearDown() {
        Dispatchers.io = io
        Dispatchers.main = main
    }

    /**
     * Each message gets the messageId m-<action> so replies can be matched to it. The from
     * parameter lets a test speak as another web view, such as the fullscreen page.
     */
    private fun post(action: String, vararg params: Pair<String, String>, from: WebView = webView): JSONObject {
        val message = JSONObject()
            .put("action", action).put("sender", "Page").put("receiver", "Native").put("messageId", "m-$action")
            .put("params", JSONObject(params.toMap()))
        (shadowOf(from).getJavascriptInterface(MessageBridge.NAME) as MessageBridge).postMessage(message.toString())
        shadowOf(Looper.getMainLooper()).idle()
        // If a message produced no reply, this returns whatever script was evaluated last, which
        // may be an earlier reply.
        return lastReply(from)
    }

    private fun lastReply(view: WebView = webView): JSONObject {
        // With no script evaluated yet, the result is an empty object whose lookups throw.
        val script = shadowOf(view).lastEvaluatedJavascript ?: return JSONObject()
        // A reply script has the form fn("...escaped json..."); keeping the text between the first
        // fn( and the last ); gives the quoted string literal. Wrapping it in brackets lets
        // JSONArray unescape it, and getString(0) returns the JSON text that is then parsed.
        val argument = script.substringAfter("${MessageBridge.RECEIVER_FUNCTION}(").substringBeforeLast(");")
        return JSONObject(JSONArray("[$argument]").getString(0))
    }

    @Test
    fun putDataThenGetDataAnswersTheStoredValue() {
        val put = post("putData", "key" to "token", "value" to "abc")
        assertEquals("putDataResponse", put.getString("action"))
        // The reply echoes the request's messageId so the page can pair it with its request.
        assertEquals("m-putData", put.getString("messageId"))
        assertEquals("Native", put.getString("receiver"))

        val get = post("getData", "key" to "token").getJSONObject("params")
        assertEquals("token", get.getString("key"))
        assertEquals("abc", get.getString("value"))

        val missing = post("getData", "key" to "nothing").getJSONObject("params")
        // An unknown key is answered with a null value rather than an error.
        assertTrue(missing.isNull("value"))

        val noKey = post("putData", "value" to "x").getJSONObject("params")
        // A putData without a key is answered with an error message in params instead of being
        // stored.
        assertEquals("Missing key field in message.", noKey.getString("message"))
    }

    @Test
    fun sandboxedBrowserOpensTheUrlInACustomTab() {
        val browser = "org.browser"
        // A resolver for http VIEW intents makes org.browser a browser candidate, and the service
        // with a custom tabs filter makes it look tab-capable.
        shadowOf(application.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = browser; name = "Browser" } }
        )
        val service = ComponentName(browser, "TabsService")
        shadowOf(application.packageManager).addServiceIfNotPresent(service)
        shadowOf(application.packageManager).addIntentFilterForService(service, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        // Binding to the tabs service is made to fail, which sends the tab through a plain VIEW
        // intent, as the later comment relies on.
        shadowOf(application).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)

        val reply = post("showSandboxedInternalBrowser", "url" to "https://shop.example/terms")

        // success comes back as the string true, not as a JSON boolean.
        assertEquals("true", reply.getJSONObject("params").getString("success"))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://shop.example/terms", opened.dataString)

        val unsafe = post("showSandboxedInternalBrowser", "url" to "http://shop.example").getJSONObject("params")
        // A plain http URL is refused as unsafe.
        assertEquals("URL is unsafe.", unsafe.getString("message"))

        // The service could not be bound, so the tab went by a direct intent, whose state nothing
        // tracks: it does not hold up the authentication browser.
        post("showAuthenticationBrowser", "url" to "https://login.paymentvendor.example/x")
        // The authentication browser opens through the redirect launcher activity even though a
        // tab was opened just before.
        assertEquals(KlarnaRedirectLauncherActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // A cancelled result delivered to the tabs controller is still answered on the page as
        // showAuthenticationBrowserResponse.
        CustomTabsControllerImpl.deliverResult(Activity.RESULT_CANCELED, null)
        assertEquals("showAuthenticationBrowserResponse", lastReply().getString("action"))
    }

    @Test
    fun internalBrowserOpensAndAnswersWhenItsSourceClosesIt() {
        val shown = post("showInternalBrowser", "url" to "https://shop.example/help")
        assertEquals("true", shown.getJSONObject("params").getString("success"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, started.component?.className)

        // Building the activity from the captured intent runs its creation, which loads the
        // requested URL.
        val browser = Robolectric.buildActivity(InternalBrowserActivity::class.java, started).setup().get()
        assertEquals("https://shop.example/help", shadowOf(browser.webView).lastLoadedUrl)

        val hidden = post("hideInternalBrowser")
        assertEquals("hideInternalBrowserResponse", hidden.getString("action"))
        // source names who closed the browser, here the page that sent hideInternalBrowser.
        assertEquals("Page", hidden.getJSONObject("params").getString("source"))
        // The hide request finishes the browser activity itself.
        assertTrue(browser.isFinishing)
    }

    @Test
    fun separateFullscreenLoadsShowsAndHides() {
        assertEquals("true", post("fullscreenLoadUrl", "url" to "https://shop.example/full").getJSONObject("params").getString("success"))
        // The fullscreen page is registered under the FULLSCREEN role, and single() asserts there
        // is exactly one.
        val dialogWebView = controller.nativeFunctionsController.getWebViews(WebViewRole.FULLSCREEN).single().webView!!
        assertEquals("https://shop.example/full", shadowOf(dialogWebView).lastLoadedUrl)

        assertEquals("true", post("fullscreenShow", "placement" to "bottom").getJSONObject("params").getString("success"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // fullscreenHide is answered and dismisses the same dialog that fullscreenShow displayed.
        assertEquals("fullscreenHideResponse", post("fullscreenHide").getString("action"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun shareFileStartsAShareIntentWithTheFile() {
        // A resolver for PDF sends is registered so the share intent has a target.
        shadowOf(application.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND).setType("application/pdf"),
            ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "org.mail"; name = "Mail" } }
        )

        val reply = post("shareFile", "fileName" to "receipt", "dataUri" to "data:application/pdf;base64,JVBERi0=")

        assertEquals("shareFileResponse", reply.getString("action"))
        assertEquals("true", reply.getJSONObject("params").getString("success"))
        // The payload is decoded into the shared-files folder of the cache, named by fileName plus
        // an extension taken from the MIME type, so receipt becomes receipt.pdf.
        assertEquals("%PDF-", File(application.cacheDir, "klarna_mobile_sdk_shared_files/receipt.pdf").readText())
        // The chooser is started from the application context, so it is read from the
        // application's shadow and not the activity's.
        val chooser = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)

        assertEquals("false", post("shareFile", "dataUri" to "not a data uri").getJSONObject("params").getString("success"))
        // Input that is not a data URI fails, and so does a fileName that climbs out of the folder
        // with ../.
        assertEquals("false", post("shareFile", "fileName" to "../escape", "dataUri" to "data:,x").getJSONObject("params").getString("success"))
    }

    @Test
    fun internalBrowserClosesOnAHideOnUrl() {
        // hideOnUrls is one comma-separated string, and the space after the comma is tolerated.
        post("showInternalBrowser", "url" to "https://shop.example/pay", "hideOnUrls" to "https://shop.example/done, https://other.example")
        val browser = Robolectric.buildActivity(InternalBrowserActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

        // A page starting at a listed URL extended by a query still matches and closes the
        // browser.
        browser.webView.webViewClient.onPageStarted(browser.webView, "https://shop.example/done?order=1", null)

        // The hide notice goes to the page that opened the browser, so it is read from the main
        // web view.
        val reply = lastReply()
        assertEquals("hideOnUrlInternalBrowser", reply.getString("action"))
        assertEquals("https://shop.example/done?order=1", reply.getJSONObject("params").getString("cause"))
        assertTrue(browser.isFinishing)
    }

    @Test
    fun onlyTheFullscreenPageResizesTheFullscreen() {
        post("fullscreenLoadUrl", "url" to "https://shop.example/full")
        // initialHeight is in dp, and the window's height is in pixels.
        post("fullscreenShow", "initialHeight" to "100")
        val fullscreenPage = controller.nativeFunctionsController.getWebViews(WebViewRole.FULLSCREEN).single().webView!!
        val window = ShadowDialog.getLatestDialog().window!!
        // Density converts dp to pixels: at density 2, 100 dp gives 200 pixels and 300 dp gives
        // 600.
        val density = activity.resources.displayMetrics.density

        post("heightChanged", "height" to "300")
        // The main page's heightChanged leaves the window at its initial height.
        assertEquals((100 * density).toInt(), window.attributes.height)
        post("heightChanged", "height" to "300", from = fullscreenPage)
        assertEquals((300 * density).toInt(), window.attributes.height)
    }

    @Test
    fun unknownActionIsRefusedWithAnError() {
        val reply = post("openTheVault")

        // Every reply's action is the request's action with Response appended, even for an unknown
        // action.
        assertEquals("openTheVaultResponse", reply.getString("action"))
        assertEquals("false", reply.getJSONObject("params").getString("success"))
        assertTrue(container.provideAnalyticsManager().sentEvents.any { it.name == "unhandledNativeMessage" })

        // One from native code is refused without an answer sent back to native code.
        controller.nativeFunctionsController.sendMessage(WebViewMessage("openTheVault", "Native", "Native"))
        // A count of 2 shows that the native-sent message was logged as unhandled as well,
        // alongside the page's.
        assertEquals(2, container.provideAnalyticsManager().sentEvents.count { it.name == "unhandledNativeMessage" })
    }

    @Test
    fun pageEventsAndErrorsReachTheAppsEventHandler() {
        val received = mutableListOf<Any>()
        handler = object : KlarnaEventHandler {
            override fun onEvent(component: KlarnaComponent, event: KlarnaProductEvent) { received.add(event) }
            override fun onError(component: KlarnaComponent, error: KlarnaMobileSDKError) { received.add(error) }
        }
        // The component and handler are held weakly here, which is why both live in fields.
        container.provideIntegrationController().setEventHandler(component, handler, container.provideAnalyticsLoggerDelegate())

        post("merchantEvent", "eventName" to "paymentAuthorized", "amount" to "10")
        post("merchantError", "name" to "sessionExpired", "message" to "Expired.", "isFatal" to "true")

        val event = received[0] as KlarnaProductEvent
        assertEquals("paymentAuthorized", event.action)
        // eventName becomes the event's action and is not repeated in its params.
        assertEquals(mapOf("amount" to "10"), event.params)
        val error = received[1] as KlarnaMobileSDKError
        assertEquals("sessionExpired", error.name)
        assertTrue(error.isFatal)
        // The error carries the integration controller's session id.
        assertEquals(container.provideIntegrationController().sessionId, error.sessionId)
    }

    @Test
    fun movingFullscreenMovesTheWebViewOutAndBackInTurn() {
        // The WebView starts inside a host layout, so a later restore has a parent to return it
        // to.
        val host = FrameLayout(activity).also { it.addView(webView) }
        activity.setContentView(host)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)

        // restoreWebView fails before anything has been replaced.
        assertEquals("false", post("restoreWebView").getJSONObject("params").getString("success"))
        // The steps must come in this order: replace, move into the activity's content, replace
        // the overlay, then restore.
        assertEquals("true", post("replaceWebView").getJSONObject("params").getString("success"))
        assertEquals("true", post("moveWebView").getJSONObject("params").getString("success"))
        assertEquals(content, webView.parent)
        assertEquals("true", post("replaceOverlay").getJSONObject("params").getString("success"))
        assertEquals("true", post("restoreWebView").getJSONObject("params").getString("success"))
        assertEquals(host, webView.parent)
        // After restore the host holds only the WebView again, with nothing else left in it.
        assertEquals(1, host.childCount)
    }
}
