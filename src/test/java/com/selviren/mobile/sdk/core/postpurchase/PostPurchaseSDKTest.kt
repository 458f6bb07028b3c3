/*
 * Runs the post-purchase SDK under Robolectric against a local asset server and a scripted wrapper
 * page. Each SDK is built from a configuration written both to filesDir and to the server, so the
 * wrapper page asset is refreshed into filesDir and loaded in the SDK's WebView. Native calls
 * reach the page as evaluated JavaScript. pageAnswers feeds the page's reply back through the
 * MessageBridge interface and drains the main looper so callbacks run. Callbacks and errors are
 * collected in lists that the tests compare in order.
 */
package com.selviren.mobile.sdk.core.postpurchase

import android.app.Activity
import android.os.Looper
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseError
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseRenderResult
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseSDK
import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseSDKCallback
import com.selviren.mobile.sdk.core.communication.MessageBridge
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import org.junit.After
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
import standin.PaymentsAssetServer
import standin.PostPurchaseWrapperPage
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PostPurchaseSDKTest {
    private val server = PaymentsAssetServer()
    private val page = PostPurchaseWrapperPage()
    private val application = RuntimeEnvironment.getApplication()
    private val io = Dispatchers.io
    /**
     * Callback names are recorded in arrival order. The render result is appended through its
     * string form, so a successful render reads "rendered success".
     */
    private val calls = mutableListOf<String>()
    private val errors = mutableListOf<KlarnaPostPurchaseError>()
    private val callback = object : KlarnaPostPurchaseSDKCallback {
        override fun onInitialized(postPurchaseSDK: KlarnaPostPurchaseSDK) { calls.add("initialized") }
        override fun onAuthorizeRequested(postPurchaseSDK: KlarnaPostPurchaseSDK) { calls.add("authorizeRequested") }
        override fun onRenderedOperation(postPurchaseSDK: KlarnaPostPurchaseSDK, renderResult: KlarnaPostPurchaseRenderResult) {
            calls.add("rendered $renderResult")
        }
        override fun onError(postPurchaseSDK: KlarnaPostPurchaseSDK, error: KlarnaPostPurchaseError) { errors.add(error) }
    }

    @Before
    fun setUp() {
        KlarnaMobileSDKCommon.application = application
        // Only the IO dispatcher is replaced, so the asset refresh runs inline. Main-thread work
        // still waits on the Robolectric main looper, which pageAnswers and post drain explicitly.
        Dispatchers.io = kotlinx.coroutines.Dispatchers.Unconfined
        server.put("/postpurchase.html", "<html>post-purchase</html>")
    }

    @After
    fun tearDown() {
        Dispatchers.io = io
        server.stop()
    }

    private fun sdk(overrides: String = "[]"): KlarnaPostPurchaseSDK {
        // The same text serves as the persisted config and as the remote config.json, so a refresh
        // from the server returns the same asset URLs. The overrides list sits beside
        // configuration and defaults to empty.
        val config = """{"configuration":{"assets":[${server.namedUrl("Config", "/config.json")},
            ${server.namedUrl("PostPurchaseWrapper", "/postpurchase.html")}]},"overrides":$overrides}"""
        File(application.filesDir, KlarnaAssetName.Config.fileName).writeText(config)
        server.put("/config.json", config)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return KlarnaPostPurchaseSDK(activity, KlarnaEnvironment.PLAYGROUND, KlarnaRegion.EU, callback)
    }

    /** The wrapper page answers the last message native code delivered to it. */
    private fun KlarnaPostPurchaseSDK.pageAnswers() {
        // The controller exists once the SDK is constructed. Its WebView's last evaluated script
        // is the most recent message native code sent to the page.
        val webView = shadowOf(postPurchaseSDKController!!.webView)
        val answer = page.answer(webView.lastEvaluatedJavascript)!!
        (webView.getJavascriptInterface(MessageBridge.NAME) as MessageBridge).postMessage(answer)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun hostLoadsTheRefreshedWrapperPage() {
        // The URL is read right after construction, which shows the wrapper page is loaded while
        // the SDK is being built.
        val url = shadowOf(sdk().postPurchaseSDKController!!.webView).lastLoadedUrl
        val wrapper = File(application.filesDir, KlarnaAssetName.PostPurchaseWrapper.fileName)
        assertEquals("<html>post-purchase</html>", wrapper.readText())
        // The query string passes settings to the page. Environment and region come from the
        // constructor arguments as playground and eu, and the other values are what this
        // configuration yields.
        assertEquals(
            "file://${wrapper.absolutePath}?storeall=true&loglevel=0&analyticslevel=info&environment=playground&region=eu&endpoint=alternative1",
            url
        )
    }

    @Test
    fun initializeAuthorizeAndRenderReachTheCallback() {
        val sdk = sdk()
        sdk.initialize("en-US", "SE")
        sdk.pageAnswers()
        sdk.authorizationRequest("client-1", "payment:request", "app://return", state = "s1")
        // The message is embedded in the script as an escaped JSON string, hence the backslashes
        // around state and s1.
        assertTrue(shadowOf(sdk.postPurchaseSDKController!!.webView).lastEvaluatedJavascript.contains("\\\"state\\\":\\\"s1\\\""))
        sdk.pageAnswers()
        sdk.renderOperation("op-1")
        sdk.pageAnswers()
        // Each call yields its callback only after the page answers it, so the recorded order
        // matches the call order.
        assertEquals(listOf("initialized", "authorizeRequested", "rendered success"), calls)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun wrapperErrorsReachTheCallback() {
        val sdk = sdk()
        // Rendering is called before initialize. The page's reply reaches onError as a render
        // error carrying the page's message, and no success callback fires.
        sdk.renderOperation("op-1")
        sdk.pageAnswers()
        assertEquals("KlarnaPostPurchaseErrorRender", errors.single().name)
        assertEquals("Post purchase is not initialized.", errors.single().message)
        assertTrue(calls.isEmpty())
    }

    @Test
    fun disabledSdkRefusesToStart() {
        val sdk = sdk("""[{"override":{"disabled":true}}]""")
        sdk.initialize("en-US", "SE")
        // With the SDK disabled by an override, initialize reports SdkNotAvailable three times and
        // never sends a message to the page.
        assertEquals(listOf("SdkNotAvailable", "SdkNotAvailable", "SdkNotAvailable"), errors.map { it.name })
        assertNull(shadowOf(sdk.postPurchaseSDKController!!.webView).lastEvaluatedJavascript)
    }

    @Test
    fun wrapperAnswersFollowTheErrorRules() {
        val sdk = sdk()
        val bridge = shadowOf(sdk.postPurchaseSDKController!!.webView).getJavascriptInterface(MessageBridge.NAME) as MessageBridge
        fun post(action: String, params: String, sender: String = "KlarnaPostPurchaseWrapper") {
            bridge.postMessage("""{"action":"$action","sender":"$sender","receiver":"Native","messageId":"1","params":$params}""")
            shadowOf(Looper.getMainLooper()).idle()
        }
        // An unrecognised renderOperationResult becomes an error with a fixed message instead of a
        // rendered callback.
        post("postPurchaseRenderOperationResponse", """{"renderOperationResult":"unknown"}""")
        assertEquals("Failed to get a response for the render operation.", errors.last().message)
        // An error tagged with the initialize action maps to the initialize error name. Its text
        // is replaced by a fixed unavailability message, so the page's own message is not passed
        // on.
        post("postPurchaseError", """{"actionType":"postPurchaseInitialize","message":"secret","isFatal":"TRUE"}""")
        assertEquals("KlarnaPostPurchaseErrorInitialize", errors.last().name)
        assertEquals("Klarna Post Purchase SDK is not available at this moment. Please try again later.", errors.last().message)
        // An error with an unknown action type and a message from a sender other than the wrapper
        // both produce nothing, which leaves the error count at two.
        post("postPurchaseError", """{"actionType":"other","message":"quiet"}""")
        post("postPurchaseInitializeResponse", "{}", sender = "SomeOtherPage")
        assertEquals(2, errors.size)
        assertTrue(calls.isEmpty())
    }
}
