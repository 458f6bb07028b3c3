/*
 * Each test calls one utility directly with fixed inputs and compares outputs. Only the web view
 * client and the analytics checks go through a DependencyContainer or AnalyticsManager, whose
 * sentEvents list records what was sent.
 */
package com.selviren.mobile.sdk.core.util

import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.selviren.mobile.sdk.core.analytics.AnalyticsManager
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsLogLevel
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.webview.WebViewStateController
import com.selviren.mobile.sdk.core.webview.clients.BaseComponentWebViewClient
import org.robolectric.RuntimeEnvironment
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.natives.browser.customtabs.callback.StateTrackingCustomTabsCallback
import com.selviren.mobile.sdk.core.util.jwt.JWTUtils
import com.selviren.mobile.sdk.core.util.platform.FileUtils
import com.selviren.mobile.sdk.core.util.platform.isSafe
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the bridge's jobs rest on: URL safety, data URIs, file names, JWTs, integrations and
 * the Custom Tab's state.
 */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    /**
     * This is the target type for JWT decoding, and decoding needs a sub string in the payload.
     */
    @Serializable
    class Claims(val sub: String)

    @Test
    fun unsafeSchemesAreRefused() {
        /**
         * Plain http, javascript in any letter case, content, file and data schemes are all
         * refused.
         */
        listOf("http://a", "JavaScript:alert(1)", "content://x", "file:///x", "data:text/plain,x").forEach {
            assertFalse(it, Uri.parse(it).isSafe())
        }
        /**
         * https, intent URIs and a scheme-less relative path all pass, so a missing scheme alone
         * does not make a URI unsafe.
         */
        listOf("https://a", "intent://x#Intent;end", "relative/path").forEach { assertTrue(it, Uri.parse(it).isSafe()) }
    }

    @Test
    fun dataUrisAndFileNamesParse() {
        // The media type is the part before ;base64, the flag records that marker, and content is
        // everything after the comma, still encoded.
        val pdf = DataUri.from("data:application/pdf;base64,JVBERi0=")!!
        assertEquals("application/pdf", pdf.type)
        assertTrue(pdf.isBase64)
        assertEquals("JVBERi0=", pdf.content)
        // With no media type given, the type falls back to text/plain. A non-data URI gives null.
        assertEquals("text/plain", DataUri.from("data:,hello")!!.type)
        assertNull(DataUri.from("https://x"))

        assertEquals("pdf", FileUtils.getExtensionFromFileName("a.pdf"))
        // A leading dot counts as the separator, so ".bashrc" yields "bashrc".
        assertEquals("bashrc", FileUtils.getExtensionFromFileName(".bashrc"))
        // No dot, a trailing dot, an empty name or null all give null rather than an empty
        // extension.
        listOf("receipt", "a.", "", null).forEach { assertNull(FileUtils.getExtensionFromFileName(it)) }
    }

    @Test
    fun jwtPayloadsDecodeOrFailByCause() {
        // {"sub":"user-1"} in base64url without padding
        assertEquals("user-1", JWTUtils.decodeJWTPayload<Claims>("h.eyJzdWIiOiJ1c2VyLTEifQ.s").sub)
        // Blank input, and a token with the wrong number of dot-separated parts, both throw
        // IllegalArgumentException with a message naming the cause. The part count is reported,
        // here 2 where 3 are required.
        assertEquals("JWT value was null or blank.", assertThrows(IllegalArgumentException::class.java) { JWTUtils.decodeJWTPayload<Claims>(" ") }.message)
        assertEquals("Invalid JWT value. Should have 3 parts but had 2.", assertThrows(IllegalArgumentException::class.java) { JWTUtils.decodeJWTPayload<Claims>("a.b") }.message)
        // The Safe variant returns null instead of throwing when the payload does not decode to
        // Claims.
        assertNull(JWTUtils.decodeJWTPayloadSafe<Claims>("h.e30.s"))
    }

    @Test
    fun integrationsRoundTripThroughJson() {
        val json = ParserUtil.json
        // ParserUtil.json writes the subtype's key as name, then sdkName, then deprecated.
        // Decoding that output gives back a Payments with deprecated still true.
        val written = json.encodeToString(Integration.serializer(), Integration.Payments(true))
        assertEquals("""{"name":"payments","sdkName":"payments","deprecated":true}""", written)
        assertTrue((json.decodeFromString(Integration.serializer(), written) as Integration.Payments).deprecated)
        // An object subtype such as SignIn decodes from the name alone. A missing or unknown name
        // throws IllegalArgumentException.
        assertEquals(Integration.SignIn, json.decodeFromString(Integration.serializer(), """{"name":"signIn"}"""))
        assertThrows(IllegalArgumentException::class.java) { json.decodeFromString(Integration.serializer(), """{"deprecated":false}""") }
        assertThrows(IllegalArgumentException::class.java) { json.decodeFromString(Integration.serializer(), """{"name":"other"}""") }
    }

    @Test
    fun aMissingRequestUrlStaysMissing() {
        val container = DependencyContainer()
        val client = BaseComponentWebViewClient(container, WebViewStateController())

        // A null request is not overridden, yet the client still logs
        // failedToVerifyUrlForInternalBrowser. That event's url parameter is "not-available"
        // instead of being empty.
        assertFalse(client.shouldOverrideUrlLoading(WebView(RuntimeEnvironment.getApplication()), null as WebResourceRequest?))
        val event = container.provideAnalyticsManager().sentEvents.single { it.name == "failedToVerifyUrlForInternalBrowser" }
        assertEquals("not-available", event.params["url"])
    }

    @Test
    fun analyticsEventsObeyTheLevel() {
        // At Error level an info event is dropped and an error event is sent with its message
        // under errorMessage. At Off even errors are dropped, so the count stays at 1.
        val analytics = AnalyticsManager(AnalyticsLogLevel.Error)
        analytics.logEvent(AnalyticsEvent.infoBuilder("shown"))
        analytics.logEvent(AnalyticsEvent.errorBuilder("failed", "It failed."))
        assertEquals(listOf("failed"), analytics.sentEvents.map { it.name })
        assertEquals("It failed.", analytics.sentEvents.single().params["errorMessage"])
        analytics.level = AnalyticsLogLevel.Off
        analytics.logEvent(AnalyticsEvent.errorBuilder("failed", null))
        assertEquals(1, analytics.sentEvents.size)
    }

    @Test
    fun customTabStateFollowsItsCallbacks() {
        // A new callback starts PREPARED, and markLaunched moves it to LAUNCHED, which a
        // navigation start keeps. TAB_HIDDEN makes it HIDDEN, a later markLaunched does not undo
        // that, and onUnminimized makes it SHOWN.
        val callback = StateTrackingCustomTabsCallback()
        assertEquals(CustomTabsState.PREPARED, callback.getState())
        callback.onWarmupCompleted(Bundle())
        callback.markLaunched()
        assertEquals(CustomTabsState.LAUNCHED, callback.getState())
        callback.onNavigationEvent(CustomTabsCallback.NAVIGATION_STARTED, null)
        assertEquals(CustomTabsState.LAUNCHED, callback.getState())
        callback.onNavigationEvent(CustomTabsCallback.TAB_HIDDEN, null)
        callback.markLaunched()
        assertEquals(CustomTabsState.HIDDEN, callback.getState())
        callback.onUnminimized(Bundle())
        assertEquals(CustomTabsState.SHOWN, callback.getState())
    }
}
