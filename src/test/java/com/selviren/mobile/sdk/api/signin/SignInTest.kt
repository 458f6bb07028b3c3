/*
 * Runs sign-in from the button and from the headless SDK against a local server that the SDK's
 * configuration file names as its identity provider, so the authorization-code flow runs over real
 * HTTP. setUp writes that configuration and the button texts into the app's files dir as
 * sdk_config.json, and trusts the server's issuer, before any SDK is built. Tests that add
 * overrides rewrite the file before they build anything. A flow starts a launcher activity:
 * openedTab reads its intent, authorizeRedirect fetches the redirect that a browser would follow,
 * and deliver passes it back through the receiver activity. Events and errors collect through the
 * shared handler in the order they arrive.
 */
package com.selviren.mobile.sdk.api.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.selviren.mobile.R
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.activity.KlarnaRedirectLauncherActivity
import com.selviren.mobile.sdk.activity.KlarnaRedirectReceiverActivity
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.api.signin.model.KlarnaSignInToken
import com.selviren.mobile.sdk.core.authorization.AuthorizationSessionData
import com.selviren.mobile.sdk.core.authorization.io.SignInConstants
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import standin.SignInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Sign-in from the button and the headless SDK against the sign-in stand-in, which the SDK's
 * configuration names as its identity provider.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val application = RuntimeEnvironment.getApplication()
    /**
     * A new server for each test instance, stopped in tearDown.
     */
    private val server = SignInServer()
    /**
     * Sent as redirect_uri, and also the prefix of the redirects that tests build by hand.
     */
    private val returnUrl = "com.syrafen.ceobrien.tickpick://signin"
    private val events = mutableListOf<KlarnaProductEvent>()
    private val errors = mutableListOf<KlarnaMobileSDKError>()
    private val handler = object : KlarnaEventHandler {
        override fun onEvent(component: KlarnaComponent, event: KlarnaProductEvent) {
            events += event
        }

        override fun onError(component: KlarnaComponent, error: KlarnaMobileSDKError) {
            errors += error
        }
    }
    private lateinit var activity: Activity
    private lateinit var config: JSONObject
    /** What the app keeps while it signs in (an SDK, a callback): the SDK's parts hold them weakly. */
    private val kept = mutableListOf<Any>()

    @Before
    fun setUp() {
        KlarnaMobileSDKCommon.application = application
        // The port comes from the running server's URL. Each API copies the endpoint through
        // toString, so adding "path" to one entry leaves the other unchanged.
        val endpoint = JSONObject().put("scheme", "http").put("host", "127.0.0.1").put("port", URL(server.url()).port)
        val configuration = JSONObject()
            .put("apis", JSONArray().put(named("KlarnaSignInIdentityProvider", JSONObject(endpoint.toString()).put("path", "idp/.well-known/openid-configuration"))))
            .put("assets", JSONArray().put(named("Config", JSONObject(endpoint.toString()).put("path", "config.json"))))
        // The label keeps its surrounding spaces here; the button test expects the trimmed "Go on
        // with".
        val texts = JSONObject().put("signinwithklarna.button.label.continuewith", JSONObject().put("default", "  Go on with  "))
        config = JSONObject().put("configuration", configuration).put("texts", texts)
        // The SDK reads its configuration from this file, so it must be written before any button
        // or SDK is built.
        File(application.filesDir, "sdk_config.json").writeText(config.toString())
        // This set is shared across tests; redirectErrorsAndFailuresEachFailTheSignIn removes the
        // issuer to make issuer validation fail.
        SignInConstants.TrustedIssuers.add(server.issuer())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds an entry of the form {name, urls: [{endpoint}]}, the shape the configuration's "apis"
     * and "assets" lists use.
     */
    private fun named(name: String, endpoint: JSONObject) =
        JSONObject().put("name", name).put("urls", JSONArray().put(JSONObject().put("endpoint", endpoint)))

    /** Runs the main looper until [done] holds; network answers arrive on other threads. */
    private fun idleUntil(done: () -> Boolean) {
        // Loops for at most 10 seconds. The final idle runs work that was posted just as the
        // condition became true.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setContentView attaches the button to the activity, which the click then acts on.
     */
    private fun button() = KlarnaSignInButton(
        activity, clientId = "client-1", scope = "profile:name", market = "SE", eventHandler = handler, returnURL = returnUrl
    ).also { activity.setContentView(it) }

    /** The launcher the sign-in started for its Custom Tab, and the authorize URL it opens. */
    private fun openedTab(): Pair<Intent, Uri> {
        var launch: Intent? = null
        // Started activities are recorded app-wide; a launcher's own tab intent is skipped.
        idleUntil { shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }?.also { launch = it } != null }
        // The flow must start the redirect launcher, not the browser directly.
        assertEquals(KlarnaRedirectLauncherActivity::class.java.name, launch!!.component?.className)
        // EXTRA_URL carries the authorize URL that the launcher opens.
        return launch!! to Uri.parse(launch!!.getStringExtra(KlarnaRedirectLauncherActivity.EXTRA_URL))
    }

    /** What the browser would do: follow the authorize URL to the stand-in's redirect. */
    private fun authorizeRedirect(url: Uri): Uri {
        val connection = URL(url.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header still holds the app-scheme redirect,
        // which HTTP could not open.
        connection.instanceFollowRedirects = false
        return Uri.parse(connection.getHeaderField("Location"))
    }

    /** Opens the launcher, then hands it [redirect] the way the OS does, through the receiver. */
    private fun deliver(launch: Intent, redirect: Uri): ActivityController<KlarnaRedirectLauncherActivity> {
        // The launcher is set up from the launch intent. The receiver gets the redirect as a VIEW
        // intent, and whatever the receiver starts next is handed to the launcher as its new
        // intent.
        val launcher = Robolectric.buildActivity(KlarnaRedirectLauncherActivity::class.java, launch).setup()
        val receiver = Robolectric.buildActivity(KlarnaRedirectReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).create().get()
        return launcher.newIntent(shadowOf(receiver).nextStartedActivity)
    }

    @Test
    fun tapOnTheButtonSignsInThroughTheRedirect() {
        button().performClick()
        val (launch, url) = openedTab()
        assertEquals("${server.issuer()}/authorize", "${url.scheme}://${url.authority}${url.path}")
        assertEquals("client-1", url.getQueryParameter("client_id"))
        // The requested scope comes back with "openid" appended.
        assertEquals("profile:name openid", url.getQueryParameter("scope"))
        assertEquals("SE", url.getQueryParameter("market"))
        assertEquals(returnUrl, url.getQueryParameter("redirect_uri"))
        assertEquals("S256", url.getQueryParameter("code_challenge_method"))
        // S256 is PKCE's SHA-256 method: a 32-byte digest encoded as base64url without padding is
        // 43 characters long.
        assertEquals(43, url.getQueryParameter("code_challenge")!!.length)
        assertNotNull(url.getQueryParameter("state"))

        // The redirect carries the code and state that the server issued for this authorize URL,
        // so the flow should succeed.
        deliver(launch, authorizeRedirect(url))
        idleUntil { events.any { it.action == "KlarnaSignInToken" } }
        // The tap, the authorization and the token arrive in that order.
        assertEquals(listOf("KlarnaSignInUserTappedButton", "KlarnaSignInUserAuth", "KlarnaSignInToken"), events.map { it.action })
        val token = events.last().params["KlarnaSignInToken"] as KlarnaSignInToken
        assertEquals("Bearer", token.tokenType)
        // An ID token is a JWT, made of three dot-separated parts.
        assertEquals(3, token.idToken!!.split('.').size)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun secondTapWhileSigningInStartsNoOtherFlow() {
        val button = button()
        button.performClick()
        openedTab()
        // Moves the clock on two seconds before the second tap; the first flow has not ended, so
        // the tap must still be refused.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        button.performClick()
        idleUntil { errors.isNotEmpty() }
        assertEquals(KlarnaSignInError.AlreadyInProgress, errors.single().name)
        assertEquals(false, errors.single().isFatal)
        // The refused tap starts no further activity.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Two calls at once start one flow too.
        val signIn = KlarnaSignInSDK(activity, returnUrl, handler)
        // The second call comes straight after the first, before the looper has run.
        signIn.signIn("client-1", "profile:name", "SE")
        signIn.signIn("client-1", "profile:name", "SE")
        openedTab()
        // The first error is the button's earlier refusal; the second comes from the duplicate SDK
        // call.
        assertEquals(listOf(KlarnaSignInError.AlreadyInProgress, KlarnaSignInError.AlreadyInProgress), errors.map { it.name })
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun headlessSignInRefusesARedirectWithAnotherState() {
        // The SDK is stored in kept so that it stays reachable while the flow runs.
        kept += KlarnaSignInSDK(activity, returnUrl, handler).apply { signIn("client-2", "profile:name", "SE") }
        val (launch, url) = openedTab()
        assertEquals("client-2", url.getQueryParameter("client_id"))
        // A hand-built redirect whose state differs from the one the SDK generated.
        deliver(launch, Uri.parse("$returnUrl?code=abc&state=other"))
        idleUntil { errors.isNotEmpty() }
        assertEquals(KlarnaSignInError.SignInFailed, errors.single().name)
        assertTrue(events.none { it.action == "KlarnaSignInToken" })
    }

    @Test
    fun idTokenForAnotherAudienceOrNonceIsRefused() {
        val signIn = KlarnaSignInSDK(activity, returnUrl, handler)
        // Two rounds, each with one wrong claim: first the audience, then, with the audience
        // cleared, the nonce. The same SDK is reused, so a failed flow must leave it able to start
        // another.
        for (setWrongClaim in listOf({ server.idTokenAudience = "client-other" }, { server.idTokenAudience = null; server.idTokenNonce = "nonce-other" })) {
            errors.clear()
            setWrongClaim()
            signIn.signIn("client-3", "profile:name", "SE")
            val (launch, url) = openedTab()
            deliver(launch, authorizeRedirect(url))
            idleUntil { errors.isNotEmpty() }
            assertEquals(KlarnaSignInError.SignInFailed, errors.single().name)
        }
        assertTrue(events.none { it.action == "KlarnaSignInToken" })
    }

    @Test
    fun closingTheTabCancelsTheSignIn() {
        kept += KlarnaSignInSDK(activity, returnUrl, handler).apply { signIn("client-4", "profile:name", "SE") }
        val (launch, _) = openedTab()
        // A pause followed by a resume with no redirect in between is read as the tab having been
        // closed.
        Robolectric.buildActivity(KlarnaRedirectLauncherActivity::class.java, launch).setup().pause().resume()
        idleUntil { events.isNotEmpty() }
        assertEquals("KlarnaSignInUserCancelled", events.single().action)
        assertTrue(errors.isEmpty())

        // Also when the launcher was recreated while its tab was open.
        kept += KlarnaSignInSDK(activity, returnUrl, handler).apply { signIn("client-4", "profile:name", "SE") }
        // Recreating the launcher while its tab is open must still end in a cancel once it comes
        // back without a redirect.
        Robolectric.buildActivity(KlarnaRedirectLauncherActivity::class.java, openedTab().first).setup().recreate()
        idleUntil { events.size == 2 }
        assertEquals(listOf("KlarnaSignInUserCancelled", "KlarnaSignInUserCancelled"), events.map { it.action })
    }

    @Test
    fun buttonShowsLabelShapeAndThemeFromCodeAndXml() {
        val fromCode = KlarnaSignInButton(activity, clientId = "client-1").apply {
            buttonTheme = KlarnaButtonTheme.DARK
            buttonShape = KlarnaButtonShape.PILL
        }
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.KlarnaSignInButtonClientId, "client-xml")
            .addAttribute(R.attr.klarnaButtonTheme, "light")
            .addAttribute(R.attr.klarnaButtonShape, "rectangle")
            .build()
        val fromXml = KlarnaSignInButton(activity, attrs)
        assertEquals("client-xml", fromXml.clientId)
        assertEquals(KlarnaButtonTheme.LIGHT, fromXml.buttonTheme)
        assertEquals(KlarnaButtonShape.RECTANGLE, fromXml.buttonShape)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(fromCode, 900, 150)
            addView(fromXml, 900, 150)
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The expected text colour for each theme: dark for fromCode, light for fromXml.
        for ((button, foreground) in listOf(fromCode to 0xFFFFFFFF.toInt(), fromXml to 0xFF17120F.toInt())) {
            // With no locale set, the label is "Sign in".
            assertEquals("Sign in", text(button).text.toString())
            assertEquals(foreground, text(button).currentTextColor)
        }
        // The background is a ripple whose first layer is a gradient; a pill shape uses the pill
        // radius dimension as its corner radius.
        val pill = (fromCode.background as RippleDrawable).getDrawable(0).current as GradientDrawable
        assertEquals(activity.resources.getDimension(R.dimen.klarna_button_radius_pill_klarna_inapp_sdk), pill.cornerRadius, 0f)

        fromCode.buttonLogoAlignment = KlarnaSignInButtonLogoAlignment.CENTER
        fromCode.locale = "en-SE"
        // Laying the button out again after the alignment and locale change makes it rebuild its
        // label from the configured texts.
        fromCode.layout(0, 0, 901, 150)
        assertEquals("Go on with", text(fromCode).text.toString())
    }

    /**
     * Fails unless the button has exactly one TextView child.
     */
    private fun text(button: KlarnaSignInButton): TextView =
        (0 until button.childCount).map { button.getChildAt(it) }.filterIsInstance<TextView>().single()

    @Test
    fun paymentScopeUsesTheGivenTokenizationIdOrGoesOnWithoutOne() {
        val signIn = KlarnaSignInSDK(activity, returnUrl, handler)
        // The payment scope passes the given tokenization id as tokenization_id.
        signIn.signIn("client-6", "payment:customer_present", "SE", tokenizationId = "token-1")
        assertEquals("token-1", openedTab().second.getQueryParameter("tokenization_id"))

        val headless = KlarnaSignInSDK(activity, returnUrl, handler)
        headless.signIn("client-6", "payment:customer_not_present", "SE")
        assertNull(openedTab().second.getQueryParameter("tokenization_id"))
        // Without an id or a tokenization callback, the flow goes on without one and reports a
        // non-fatal error.
        assertEquals(KlarnaSignInError.MissingTokenizationCallback, errors.single().name)
        assertEquals(false, errors.single().isFatal)
    }

    @Test
    fun redirectErrorsAndFailuresEachFailTheSignIn() {
        val signIn = KlarnaSignInSDK(activity, returnUrl, handler)
        // Three failing redirects: one carrying an error, one with no code, and one to another
        // scheme.
        val redirects = listOf<(String?) -> String>(
            { state -> "$returnUrl?error=access_denied&error_description=denied&code=c&state=$state" },
            { state -> "$returnUrl?state=$state" },
            { state -> "other-app://signin?code=c&state=$state" }
        )
        for (redirect in redirects) {
            signIn.signIn("client-7", "profile:name", "SE")
            val (launch, url) = openedTab()
            // The real state is used, so only the fault listed for that redirect can fail the
            // flow.
            deliver(launch, Uri.parse(redirect(url.getQueryParameter("state"))))
            idleUntil { errors.isNotEmpty() }
            assertEquals(KlarnaSignInError.SignInFailed, errors.single().name)
            assertTrue(errors.single().isFatal)
            // Compares the lambdas by identity; only the error redirect's params are checked.
            if (redirect == redirects.first()) {
                assertEquals(mapOf("error" to "access_denied", "errorDescription" to "denied"), errors.single().params)
            }
            errors.clear()
        }
        // Across the three failed rounds, only one authorization event is recorded.
        assertEquals(listOf("KlarnaSignInUserAuth"), events.map { it.action })

        // With the issuer no longer trusted, validating the identity provider's configuration
        // fails with the message below.
        SignInConstants.TrustedIssuers.remove(server.issuer())
        signIn.signIn("client-7", "profile:name", "SE")
        val (launch, url) = openedTab()
        deliver(launch, authorizeRedirect(url))
        idleUntil { errors.isNotEmpty() }
        assertEquals("Could not validate the issuer during configuration. You may need to update the SDK.", errors.single().message)
        errors.clear()

        signIn.signIn("client-7", "profile:name", "SE")
        // A launcher started without the authorize URL fails the flow.
        Robolectric.buildActivity(KlarnaRedirectLauncherActivity::class.java, openedTab().first.apply { removeExtra(KlarnaRedirectLauncherActivity.EXTRA_URL) }).setup()
        idleUntil { errors.isNotEmpty() }
        assertEquals(KlarnaSignInError.SignInFailed, errors.single().name)
    }

    @Test
    fun buttonKeepsItsValuesAcrossSaveAndRestore() {
        val button = button().apply {
            buttonShape = KlarnaButtonShape.RECTANGLE
            buttonLogoAlignment = KlarnaSignInButtonLogoAlignment.CENTER
        }
        assertEquals(R.id.klarna_sign_in_button_klarna_inapp_sdk, button.id)
        val saved = button.onSaveInstanceState()
        // layoutParams is set first so that the view has them before the state is restored.
        val restored = KlarnaSignInButton(activity).apply {
            layoutParams = LinearLayout.LayoutParams(1, 1)
            onRestoreInstanceState(saved)
        }
        assertEquals("client-1", restored.clientId)
        assertEquals("profile:name", restored.scope)
        assertEquals("SE", restored.market)
        assertEquals(returnUrl, restored.returnURL)
        assertEquals(KlarnaButtonShape.RECTANGLE, restored.buttonShape)
        assertEquals(KlarnaSignInButtonLogoAlignment.CENTER, restored.buttonLogoAlignment)
    }

    @Test
    fun disabledSdkRefusesToStartSignIn() {
        // A "disabled" override turns the SDK off.
        config.put("overrides", JSONArray().put(JSONObject().put("override", JSONObject().put("disabled", true))))
        File(application.filesDir, "sdk_config.json").writeText(config.toString())
        val button = button()
        button.performClick()
        KlarnaSignInSDK(activity, returnUrl, handler).signIn("client-8", "profile:name", "SE")
        // Three fatal SdkNotAvailable errors are expected. The button ends up with no children,
        // and no activity is started.
        idleUntil { errors.size == 3 }
        assertEquals(listOf("SdkNotAvailable", "SdkNotAvailable", "SdkNotAvailable"), errors.map { it.name })
        assertTrue(errors.all { it.isFatal })
        assertEquals(0, button.childCount)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun buttonAsksTheAppForATokenizationIdUntilTheConfiguredDeadline() {
        // Sets a short tokenization timeout through the configuration overrides.
        config.put("overrides", JSONArray().put(JSONObject().put("override", JSONObject().put("signInWithKlarnaTokenizationTimeout", 200))))
        File(application.filesDir, "sdk_config.json").writeText(config.toString())
        var answer: String? = "token-2"
        var late: ((String) -> Unit)? = null
        val callback = object : KlarnaSignInTokenizationCallback {
            override fun onTokenization(component: KlarnaComponent, completion: (tokenizationId: String) -> Unit) {
                // Answers at once while answer is set; otherwise it keeps the completion and never
                // calls it in time.
                answer?.let(completion) ?: run { late = completion }
            }
        }.also { kept += it }
        val button = KlarnaSignInButton(
            activity, clientId = "client-9", scope = "payment:customer_present", market = "SE",
            eventHandler = handler, returnURL = returnUrl, tokenizationCallback = callback
        ).also { activity.setContentView(it) }
        button.performClick()
        val (launch, url) = openedTab()
        assertEquals("token-2", url.getQueryParameter("tokenization_id"))
        assertTrue(errors.isEmpty())

        // Cancels the first flow so that the button can start another.
        Robolectric.buildActivity(KlarnaRedirectLauncherActivity::class.java, launch).setup().pause().resume()
        idleUntil { events.any { it.action == "KlarnaSignInUserCancelled" } }
        answer = null
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        button.performClick()
        // The deadline passes without an answer, so the flow goes on without an id and reports a
        // non-fatal timeout.
        assertNull(openedTab().second.getQueryParameter("tokenization_id"))
        assertEquals(KlarnaSignInError.TokenizationCallbackTimeout, errors.single().name)
        assertEquals(false, errors.single().isFatal)
        // An id that comes after the deadline is ignored.
        late!!("token-3")
    }

    @Test
    fun signInChecksClientIdThenScopeThenMarketAndMergesScopes() {
        val signIn = KlarnaSignInSDK(activity, returnUrl, handler)
        // Every field is blank here, yet only the client id is reported; each call reports just
        // the first invalid field.
        signIn.signIn(" ", "", "")
        signIn.signIn("client-5", "", "")
        signIn.signIn("client-5", "profile", " ")
        idleUntil { errors.size == 3 }
        assertEquals(
            listOf(KlarnaSignInError.InvalidClientID, KlarnaSignInError.InvalidScope, KlarnaSignInError.InvalidMarket),
            errors.map { it.name }
        )
        assertTrue(errors.all { it.isFatal })
        // mergeScopes trims and splits on whitespace and drops repeats, e.g. "a b" with b and c
        // gives "a b c", and a blank scope with " openid " gives "openid".
        assertEquals("openid", AuthorizationSessionData.mergeScopes(" ", listOf(" openid ")))
        assertEquals("a b c", AuthorizationSessionData.mergeScopes("a b", listOf("b", "c")))
    }
}
