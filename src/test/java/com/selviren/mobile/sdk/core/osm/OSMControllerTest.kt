/*
 * Drives the on-site messaging controller against a local HTTP server that holds one placement and
 * records the requests and impressions it receives. Each test writes a persisted SDK configuration
 * whose placement API endpoints point at that server. It then builds a dependency container, sets
 * environment and region on its integration controller and an activity on its view manager, and
 * loads a placement through two callbacks. Dispatchers are switched to Unconfined in setUp so
 * loading runs on the calling thread. tearDown restores the dispatchers and stops the server.
 */
package com.selviren.mobile.sdk.core.osm

import android.app.Activity
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.natives.browser.InternalBrowserActivity
import com.selviren.mobile.sdk.core.osm.di.OSMDependencyContainer
import com.selviren.mobile.sdk.core.osm.placement.PlacementContent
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
import standin.OsmApiServer
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class OSMControllerTest {
    /**
     * This is a var because the long-client-id test stops this server and replaces it with one
     * that expects a different client id.
     */
    private var server = OsmApiServer(clientId = "client-1")
    private val application = RuntimeEnvironment.getApplication()
    /**
     * The shared dispatchers are captured when the test object is built, so tearDown can put them
     * back after setUp overrides them.
     */
    private val io = Dispatchers.io
    private val main = Dispatchers.main
    private lateinit var activity: Activity
    private var content: PlacementContent? = null
    private var error: KlarnaMobileSDKError? = null

    @Before
    fun setUp() {
        KlarnaMobileSDKCommon.application = application
        // Unconfined starts the controller's coroutines on the calling thread instead of on a pool
        // or the main looper, because the assertions read content and error right after load
        // returns.
        Dispatchers.io = kotlinx.coroutines.Dispatchers.Unconfined
        Dispatchers.main = kotlinx.coroutines.Dispatchers.Unconfined
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        server.putPlacement("top-strip", "Pay {amount} in 4 parts", "https://example.com/learn")
    }

    @After
    fun tearDown() {
        Dispatchers.io = io
        Dispatchers.main = main
        server.stop()
    }

    /** The persisted SDK configuration points the placement API (and its own refresh) at the stand-in. */
    private fun controller(environment: KlarnaEnvironment, featureToggles: String = "{}"): OSMController {
        val port = URI(server.url()).port
        fun named(name: String, path: String) =
            """{"name":"$name","urls":[{"endpoint":{"scheme":"http","host":"127.0.0.1","port":$port,"path":"$path"}}]}"""
        // The configuration is stored in filesDir under the Config asset's file name, and it is
        // written before the container is built. The same template names both the OSMPlacement
        // (v3) and OSMApi (v4) endpoints.
        File(application.filesDir, KlarnaAssetName.Config.fileName).writeText(
            """{"configuration":{"apis":[${named("OSMPlacement", "/v3/messaging")},${named("OSMApi", "/v4/messaging")}],"assets":[${named("Config", "/config.json")}],
                "featureToggles":$featureToggles}}"""
        )
        val container = OSMDependencyContainer()
        // The DEMO test relies on the environment set here reaching the controller, since it gets
        // demo content with no server request.
        container.provideIntegrationController().setEnvironment(environment, null)
        container.provideIntegrationController().setRegion(KlarnaRegion.EU, null)
        container.provideViewManager()!!.setActivity(activity)
        return OSMController(container)
    }

    private fun OSMController.load(clientId: String?, key: String?) {
        // 12_500 is turned into "125.00" in the template's {amount}, which is 12 500 divided by
        // 100 shown with two decimals.
        clientParams = OSMClientParams(clientId, key, "en-US", 12_500L)
        // loadPlacement takes the error callback first and the content callback second. Results
        // land in the test's fields, which keep their values across loads within one test.
        loadPlacement({ error = it }, { content = it })
    }

    @Test
    fun loadPlacementGivesThatPlacementsContentAndSendsItsImpression() {
        controller(KlarnaEnvironment.PLAYGROUND).load("client-1", "top-strip")
        assertNull(error)
        assertEquals("Pay 125.00 in 4 parts", content!!.textMain!!.value)
        assertEquals("https://example.com/learn", content!!.actionLearnMore!!.url)
        // Exactly one request reaches the server, and it carries channel=mobile. The impression
        // list shows that a successful load also reports the placement as shown.
        assertEquals("mobile", server.requests.single()["channel"])
        assertEquals(listOf("top-strip"), server.impressions)
    }

    @Test
    fun missingClientIdOrPlacementKeyOrUnknownPlacementFails() {
        val controller = controller(KlarnaEnvironment.PLAYGROUND)
        controller.load(null, "top-strip")
        assertEquals("KlarnaOSMErrorMissingClientId", error!!.name)
        controller.load("client-1", null)
        assertEquals("KlarnaOSMErrorMissingPlacementKey", error!!.name)
        // A missing client id or a missing placement key fails before any request is made.
        assertTrue(server.requests.isEmpty())

        // An unknown key does reach the server, which holds only top-strip. The resulting
        // placement error message names the key.
        controller.load("client-1", "footer")
        assertEquals("KlarnaOSMErrorPlacementError", error!!.name)
        assertEquals("Placement footer not found", error!!.message)
        assertNull(content)
    }

    @Test
    fun demoEnvironmentGivesDemoContentWithoutNetwork() {
        controller(KlarnaEnvironment.DEMO).load("client-1", "top-strip")
        assertEquals("Legal text placeholder.", content!!.textLegal!!.value)
        // DEMO returns built-in content, including placeholder legal text, without touching the
        // network.
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun disabledToggleRefusesPlacements() {
        // A featureToggles value with osm.enabled set to false turns loading into a fatal disabled
        // error, raised before any request.
        controller(KlarnaEnvironment.PLAYGROUND, """{"osm":{"enabled":false}}""").load("client-1", "top-strip")
        assertEquals("KlarnaOSMErrorDisabled", error!!.name)
        assertTrue(error!!.isFatal)
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun openUrlOpensTheInternalBrowser() {
        controller(KlarnaEnvironment.PLAYGROUND).openUrl("https://example.com/learn")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun longClientIdIsSentAsAuthorizationToTheV4Api() {
        // A 40-character client id, for which the server is rebuilt. The single recorded request
        // has no client_id field, so this id is sent some other way than the short one.
        val longId = "0123456789abcdef0123456789abcdef01234567"
        server.stop()
        server = OsmApiServer(clientId = longId)
        server.putPlacement("top-strip", "Pay {amount}", "https://example.com/learn")
        controller(KlarnaEnvironment.PLAYGROUND).load(longId, "top-strip")
        assertNull(error)
        assertEquals("Pay 125.00", content!!.textMain!!.value)
        assertNull(server.requests.single()["client_id"])
    }
}
