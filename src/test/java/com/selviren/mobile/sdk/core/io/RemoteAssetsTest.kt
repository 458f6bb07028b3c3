/*
 * Robolectric tests of the post-purchase asset controller, which fetches its configuration and
 * assets from a local HTTP server. It stores them under filesDir together with precondition files
 * holding Last-Modified dates, and falls back to stored or bundled copies. setUp writes a stored
 * config whose URLs point at the server and serves every asset, so a refresh reads back the same
 * config. The io dispatcher is set to Unconfined so that each fetch completes before the call
 * returns. tearDown restores the dispatcher and the console logger's levels, which are
 * process-wide, and stops the server.
 */
package com.selviren.mobile.sdk.core.io

import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.integration.Integration
import com.selviren.mobile.sdk.core.integration.IntegrationIdentifiers
import com.selviren.mobile.sdk.core.io.assets.base.AssetData
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.util.AssetFileUtils
import com.selviren.mobile.sdk.core.log.LogModifier
import com.selviren.mobile.sdk.core.log.consoleLogger
import com.selviren.mobile.sdk.core.log.logw
import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.PostPurchaseWrapperManager
import com.selviren.mobile.sdk.core.postpurchase.di.PostPurchaseDependencyContainer
import com.selviren.mobile.sdk.core.util.Validation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.PaymentsAssetServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RemoteAssetsTest {
    private val server = PaymentsAssetServer()
    private val application = RuntimeEnvironment.getApplication()
    private val io = Dispatchers.io
    private lateinit var container: PostPurchaseDependencyContainer

    /**
     * Each asset is persisted in filesDir under its asset name's fileName.
     */
    private fun file(name: KlarnaAssetName) = File(application.filesDir, name.fileName)

    @Before
    fun setUp() {
        KlarnaMobileSDKCommon.application = application
        Dispatchers.io = kotlinx.coroutines.Dispatchers.Unconfined
        // The SDK's persisted configuration names the stand-in host for the config and every asset.
        val config = """{"configuration":{"assets":[${server.namedUrl("Config", "/config.json")},
            ${server.namedUrl("InitScript", "/init.js")},${server.namedUrl("MessageBridge", "/bridge.js")},
            ${server.namedUrl("PostPurchaseWrapper", "/postpurchase.html")}]}}"""
        // Written before the container is created, so that the controller finds a stored config
        // naming the server's URLs.
        file(KlarnaAssetName.Config).writeText(config)
        server.put("/config.json", config)
        server.put("/init.js", "init();")
        server.put("/bridge.js", "bridge();")
        server.put("/postpurchase.html", "<html>v1</html>")
        // Identical identifiers are generated for the post-purchase integration.
        container = PostPurchaseDependencyContainer(Integration.PostPurchase, IntegrationIdentifiers.generateIdenticalIdentifiers())
    }

    @After
    fun tearDown() {
        Dispatchers.io = io
        consoleLogger.clearRemoteLoggingLevel()
        // Reverses the remote level and the app-level change made by the overrides test.
        consoleLogger.setLoggingLevel(KlarnaLoggingLevel.getDefault(), LogModifier.Merchant)
        server.stop()
    }

    @Test
    fun refreshFetchesChangedAssetsPersistsThemAndKeepsThemOnNotModified() {
        val assets = container.provideAssetsController()
        assets.refreshAssets()
        assertEquals("<html>v1</html>", assets.wrapperManager.getAsset())
        assertEquals("<html>v1</html>", file(KlarnaAssetName.PostPurchaseWrapper).readText())
        assertEquals("bridge();", file(KlarnaAssetName.MessageBridge).readText())
        // The preconditions file keeps the lastModified value that the next refresh sends back.
        assertTrue(file(KlarnaAssetName.PostPurchaseWrapperPreconditions).readText().contains("lastModified"))

        // Unchanged: the stored Last-Modified is sent and the 304 keeps the asset.
        assets.refreshAssets()
        // The second element of a recorded request is the date sent with it, and a non-null value
        // shows the stored Last-Modified went out.
        assertNotNull(server.requests.last { it.first == "/postpurchase.html" }.second)
        assertEquals("<html>v1</html>", assets.wrapperManager.getAsset())

        server.put("/postpurchase.html", "<html>v2</html>")
        assets.refreshAssets()
        assertEquals("<html>v2</html>", file(KlarnaAssetName.PostPurchaseWrapper).readText())
    }

    @Test
    fun overridesSetConsoleAndAnalyticsUntilARefreshDropsThem() {
        val overrides = """,
            "overrides":[{"override":{"console":{"level":"Verbose","privacy":"Public"},
            "analytics":{"level":"Error","forceLogEvents":["forced"],"blockEvents":["blocked"]}}}]}"""
        // Dropping the config's final brace and appending text that ends in its own brace adds an
        // overrides field: a config ending in }} becomes one ending in }, then the overrides, then
        // }.
        file(KlarnaAssetName.Config).writeText(file(KlarnaAssetName.Config).readText().trimEnd().dropLast(1) + overrides)
        // The app's level is Off, so a Verbose level afterwards can only have come from the
        // override.
        consoleLogger.setLoggingLevel(KlarnaLoggingLevel.Off, LogModifier.Merchant)
        val analytics = container.provideAnalyticsManager()
        val names = listOf("forced", "other", "blocked", "failed")
        fun sent(): List<String> {
            analytics.sentEvents.clear()
            listOf(AnalyticsEvent.infoBuilder("forced"), AnalyticsEvent.infoBuilder("other"),
                AnalyticsEvent.errorBuilder("blocked", null), AnalyticsEvent.errorBuilder("failed", null)).forEach { analytics.logEvent(it) }
            // Only these four names are counted, since other events may be logged in the meantime.
            return analytics.sentEvents.map { it.name }.filter { it in names }
        }

        val assets = container.provideAssetsController()
        // The override applies as soon as the controller reads the stored config.
        assertEquals(KlarnaLoggingLevel.Verbose, consoleLogger.getLoggingLevel())
        // logw returns its level, privacy and message, here with the override's Public privacy.
        assertEquals("warning, Public, odd", logw("odd"))
        // Traced: forced is kept by forceLogEvents despite the Error level, other is an info event
        // below Error, blocked is in blockEvents, and failed is an error that passes.
        assertEquals(listOf("forced", "failed"), sent())

        // The stand-in's configuration has no overrides: the app's level and the defaults apply again.
        assets.refreshAssets()
        // A refreshed config without overrides removes the remote level, and the app's Off
        // returns.
        assertEquals(KlarnaLoggingLevel.Off, consoleLogger.getLoggingLevel())
        consoleLogger.setLoggingLevel(KlarnaLoggingLevel.Error, LogModifier.Merchant)
        assertEquals("warning, Private, odd", logw("odd"))
        // With no overrides, all four events are sent.
        assertEquals(names, sent())
    }

    @Test
    fun failingHostFallsBackToPersistedThenBundledCopy() {
        container.provideAssetsController().refreshAssets()
        server.failing = true
        val manager = PostPurchaseWrapperManager.getOrCreateInstance(container)
        manager.fetch()
        // The server fails, so the fetch keeps the copy persisted by the earlier refresh.
        assertEquals("<html>v1</html>", manager.getAsset())

        file(KlarnaAssetName.PostPurchaseWrapper).delete()
        // With the persisted file gone, ignoreCache loads the bundled copy.
        assertTrue(manager.loadAsset(ignoreCache = true)!!.startsWith("<!DOCTYPE html>"))
    }

    @Test
    fun staleAssetIsFetchedAgainWithoutItsOldLastModified() {
        val wrapperManager = container.provideAssetsController().wrapperManager
        container.provideAssetsController().refreshAssets()
        // Dating the preconditions file a minute past MAX_ASSET_AGE_MILLIS makes the stored date
        // count as stale.
        file(KlarnaAssetName.PostPurchaseWrapperPreconditions)
            .setLastModified(System.currentTimeMillis() - AssetFileUtils.MAX_ASSET_AGE_MILLIS - 60_000)

        wrapperManager.fetch()
        // A stale asset is requested with no date, so the server sends full content and the asset
        // is unchanged.
        assertNull(server.requests.last().second)
        assertEquals("<html>v1</html>", wrapperManager.getAsset())
    }

    @Test
    fun validationTrustsOnlyANewerDateWithNewContent() {
        val manager = container.provideAssetsController().wrapperManager
        val monday = "Mon, 14 Dec 2026 10:00:00 GMT"
        val tuesday = "Tue, 15 Dec 2026 10:00:00 GMT"
        // Both the precondition and the content come from the date string, so the content-equality
        // flag same is passed on its own.
        fun check(expected: Validation, new: String?, cached: String?, same: Boolean) = assertEquals(
            expected,
            manager.validatePreconditions(new?.let { AssetData(Precondition(it), it) }, cached?.let { AssetData(Precondition(it), it) }, same)
        )
        // Traced rules: nothing new and nothing cached succeeds, and a date with nothing to
        // compare against is uncertain. Cached content with no new date is uncertain if the
        // content is unchanged and fails if it changed. A newer date is uncertain with unchanged
        // content and succeeds with new content. An equal date succeeds only with unchanged
        // content, and an older date fails.
        check(Validation.SUCCESS, null, null, false)
        check(Validation.UNCERTAIN, tuesday, null, false)
        check(Validation.UNCERTAIN, null, monday, true)
        check(Validation.FAILURE, null, monday, false)
        check(Validation.UNCERTAIN, tuesday, monday, true)
        check(Validation.SUCCESS, tuesday, monday, false)
        check(Validation.SUCCESS, monday, monday, true)
        check(Validation.FAILURE, monday, monday, false)
        check(Validation.FAILURE, monday, tuesday, true)
    }

    @Test
    fun manualFetchChangesOnlyTheAssetInMemory() {
        val bridge = container.provideAssetsController().messageBridgeManager
        var completed = 0
        // The callback counts completions, so the assertion below shows it ran exactly once.
        container.provideAssetsController().fetchMessageBridgeManually("${server.url()}bridge.js") { completed++ }
        assertEquals("bridge();", bridge.getAsset())
        assertEquals(1, completed)
        // The manual fetch changes only the asset in memory: the persisted file still holds other
        // content, recognized by a marker it contains.
        assertTrue(file(KlarnaAssetName.MessageBridge).readText().contains("KlarnaNativeHook"))
    }
}
