/*
 * The helpers carry the flow: button lays out a new button at a given width and lets its setup
 * run, tap moves the clock on and then clicks, delivered decodes the last script pushed into the
 * wrapper web view, and wrapperAnswers posts a reply back through the page's JavaScript interface.
 * A request is therefore seen only as script evaluated in that web view, and an answer only as a
 * bridge message. The tests cover the label at several widths, the authorize round trip,
 * server-side sessions, a disabled SDK, analytics and the choice of environment.
 */
package com.selviren.mobile.sdk.api.expresscheckout

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.util.Base64
import android.view.ViewGroup
import android.widget.TextView
import com.selviren.mobile.R
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.core.communication.MessageBridge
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
import standin.PaymentsWrapperPage
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The express checkout button authorizes through the hidden payments wrapper web view; the
 * wrapper's answers are posted the way its page posts them.
 */
@RunWith(RobolectricTestRunner::class)
class ExpressCheckoutButtonTest {
    private lateinit var activity: Activity
    /**
     * One page object serves every button in a test; the checks below expect its tokens to number
     * the answers in order, auth-1- then auth-2-.
     */
    private val page = PaymentsWrapperPage()
    /**
     * Filled by the callback; JUnit gives each test a fresh instance, so both lists start empty.
     */
    private val authorized = mutableListOf<KlarnaExpressCheckoutButtonAuthorizationResponse>()
    private val errors = mutableListOf<KlarnaExpressCheckoutError>()
    private val callback = object : KlarnaExpressCheckoutButtonCallback {
        override fun onAuthorized(view: KlarnaExpressCheckoutButton, response: KlarnaExpressCheckoutButtonAuthorizationResponse) {
            authorized.add(response)
        }

        override fun onError(view: KlarnaExpressCheckoutButton, error: KlarnaExpressCheckoutError) {
            errors.add(error)
        }
    }

    @Before
    fun setUp() {
        KlarnaMobileSDKCommon.application = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * setContentView replaces any earlier button, and the idle runs the work posted while the
     * button attaches, so the tests can use its controller right away.
     */
    private fun button(
        session: KlarnaExpressCheckoutSessionOptions = KlarnaExpressCheckoutSessionOptions.ClientSideSession("shop_test_client", "{\"amount\":100}"),
        style: KlarnaExpressCheckoutButtonStyleConfiguration? = null,
        width: Int = 1000
    ) = KlarnaExpressCheckoutButton(activity, KlarnaExpressCheckoutButtonOptions(session, callback, styleConfiguration = style)).also {
        activity.setContentView(it, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(button: KlarnaExpressCheckoutButton) {
        // Moves the looper clock two seconds on, running anything due in that time, before
        // clicking; the idle afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The last message delivered into the wrapper web view. */
    private fun delivered(button: KlarnaExpressCheckoutButton): JSONObject? {
        // Null when nothing has been evaluated yet, which the tests use to show that no request
        // was sent.
        val script = shadowOf(button.controller!!.webView).lastEvaluatedJavascript ?: return null
        // The script calls the receiver function with one JSON string literal, so the text between
        // its first parenthesis and the last ); is that literal. Wrapping it in brackets and
        // reading element 0 undoes the escaping: the argument "{\"a\":1}" yields the object
        // {"a":1}.
        val argument = script.substringAfter("${MessageBridge.RECEIVER_FUNCTION}(").substringBeforeLast(");")
        return JSONObject(JSONArray("[$argument]").getString(0))
    }

    /** The wrapper page answers what was last delivered to it, or [answer] when given. */
    private fun wrapperAnswers(button: KlarnaExpressCheckoutButton, answer: String? = null) {
        val webView = button.controller!!.webView
        val bridge = shadowOf(webView).getJavascriptInterface(MessageBridge.NAME) as MessageBridge
        // Without an explicit answer, the page builds its reply from the last evaluated script,
        // and !! fails the test if it has none; the idle then delivers the reply to the callback.
        bridge.postMessage(answer ?: page.answer(shadowOf(webView).lastEvaluatedJavascript)!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun buttonShowsItsLabelInItsStyle() {
        val button = button(style = KlarnaExpressCheckoutButtonStyleConfiguration(theme = KlarnaButtonTheme.LIGHT))
        val label = button.findViewById<TextView>(R.id.kec_text_klarna_inapp_sdk)!!
        assertEquals("Pay with Klarna", label.text.toString())
        assertEquals(Color.parseColor("#17120F"), label.currentTextColor)
        assertTrue(button.background != null)
        // The wrapper page is already loaded once the button is laid out, before any tap.
        assertTrue(shadowOf(button.controller!!.webView).lastLoadedUrl.contains("integration=kec"))

        // Narrower buttons drop the text, then the badge for the logo.
        val badgeOnly = button(width = 80)
        assertNull(badgeOnly.findViewById(R.id.kec_text_klarna_inapp_sdk))
        assertTrue(badgeOnly.findViewById<android.view.View>(R.id.kec_badge_klarna_inapp_sdk) != null)
        val logoOnly = button(width = 20)
        assertTrue(logoOnly.findViewById<android.view.View>(R.id.kec_logo_klarna_inapp_sdk) != null)
        assertNull(logoOnly.findViewById(R.id.kec_badge_klarna_inapp_sdk))
    }

    @Test
    fun tapAuthorizesThroughTheWrapperAndItsAnswersReachTheCallback() {
        val button = button()
        tap(button)
        val request = delivered(button)!!
        assertEquals("actionToComponent", request.getString("action"))
        assertEquals("KlarnaPaymentsWrapper", request.getString("receiver"))
        val params = request.getJSONObject("params")
        assertEquals("authorize", params.getString("actionType"))
        assertEquals("shop_test_client", params.getString("clientId"))
        assertEquals("client_side_session", params.getString("sessionType"))
        assertEquals("{\"amount\":100}", params.getString("sessionDataString"))
        // sessionData holds the same text as sessionDataString, Base64-encoded, so decoding it
        // must give that text back.
        assertEquals("{\"amount\":100}", String(Base64.decode(params.getString("sessionData"), Base64.DEFAULT)))

        // A second tap while the first request is still unanswered is refused with a non-fatal
        // error.
        tap(button)
        assertEquals(KlarnaExpressCheckoutError.AlreadyInProgress, errors.single().name)
        assertFalse(errors.single().isFatal)

        wrapperAnswers(button)
        assertTrue(authorized.single().approved)
        assertTrue(authorized.single().authorizationToken!!.startsWith("auth-1-"))

        // Each new tap must deliver a message whose messageId differs from the last one delivered.
        val before = delivered(button)!!.getString("messageId")
        tap(button)
        assertFalse(before == delivered(button)!!.getString("messageId"))
        wrapperAnswers(button)
        assertTrue(authorized.last().authorizationToken!!.startsWith("auth-2-"))

        // Session data that is not JSON is still sent; the refusal comes back in the wrapper's
        // answer and reaches onError as AuthorizationFailed with that message.
        val declined = button(KlarnaExpressCheckoutSessionOptions.ClientSideSession("shop_test_client", "not json"))
        tap(declined)
        wrapperAnswers(declined)
        assertEquals(KlarnaExpressCheckoutError.AuthorizationFailed, errors.last().name)
        assertEquals("The session data is not a JSON object.", errors.last().message)
    }

    @Test
    fun answersAndRequestsFollowTheSessionRules() {
        // A server-side session sends its token, and the session id is read from the token.
        val payload = Base64.encodeToString("{\"session_id\":\"s-42\"}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        // The token has three dot-separated parts, and its middle part is unpadded URL-safe Base64
        // of {"session_id":"s-42"}; the controller reads session_id from that part.
        val server = button(KlarnaExpressCheckoutSessionOptions.ServerSideSession("h.$payload.sig"))
        // The id is available as soon as the button is built, before any tap.
        assertEquals("s-42", server.controller!!.clientTokenSessionId)
        tap(server)
        val params = delivered(server)!!.getJSONObject("params")
        assertEquals("server_side_session", params.getString("sessionType"))
        assertFalse(params.has("clientId") || params.has("sessionData"))

        // An answer lacking its fields is an error, and the wrapper can be asked again.
        wrapperAnswers(server, JSONObject().put("action", "actionToNative").put("sender", "KlarnaPaymentsWrapper")
            .put("receiver", "Native").put("params", JSONObject().put("actionType", "authorize").put("approved", "true")).toString())
        // The answer carries actionType and approved but no authorization token; it is reported as
        // invalid params, and onAuthorized is never called.
        assertEquals(KlarnaExpressCheckoutError.InvalidAuthorizationResponseParams, errors.single().name)
        assertTrue(authorized.isEmpty())

        // A malformed token gives no session id; a blank client id fails validation, fatally, and sends nothing.
        assertNull(button(KlarnaExpressCheckoutSessionOptions.ServerSideSession("not-a-jwt")).controller!!.clientTokenSessionId)
        val blank = button(KlarnaExpressCheckoutSessionOptions.ClientSideSession(" ", "{}"))
        // A blank client id is caught on tap before anything reaches the web view, and unlike
        // AlreadyInProgress the error is fatal.
        tap(blank)
        assertEquals(KlarnaExpressCheckoutError.InvalidClientID, errors.last().name)
        assertTrue(errors.last().isFatal)
        assertNull(delivered(blank))
    }

    @Test
    fun disabledSdkRefusesTheButton() {
        // Written before button() so the disabled override is already present when the button is
        // set up and tapped.
        File(activity.filesDir, "sdk_config.json").writeText("{\"overrides\":[{\"override\":{\"disabled\":true}}]}")
        val button = button()
        tap(button)
        assertEquals(listOf("SdkNotAvailable"), errors.map { it.name })
        assertTrue(errors.single().isFatal)
        assertEquals(0, button.childCount)
        assertNull(delivered(button))
    }

    @Test
    fun analyticsCarryTheClientIdAndEnvironmentFollowsTheSession() {
        val button = button()
        val controller = button.controller!!
        tap(button)
        val events = controller.commonSdkController.dependencyContainer!!.provideAnalyticsManager().sentEvents
        // Takes the newest event carrying the client id; a client-side session sends no
        // clientToken.
        val session = events.last { it.params.containsKey("expressCheckoutSession.clientId") }.params
        assertEquals("shop_test_client", session["expressCheckoutSession.clientId"])
        assertNull(session["expressCheckoutSession.clientToken"])

        val staging = KlarnaExpressCheckoutButtonOptions(
            KlarnaExpressCheckoutSessionOptions.ServerSideSession("t"), callback, environment = KlarnaEnvironment.STAGING
        )
        // A non-debug build maps STAGING to PLAYGROUND, and only a debug build keeps STAGING.
        assertEquals(KlarnaEnvironment.PLAYGROUND, controller.resolveEnvironment(staging, isDebug = false))
        assertEquals(KlarnaEnvironment.STAGING, controller.resolveEnvironment(staging, isDebug = true))
    }
}
