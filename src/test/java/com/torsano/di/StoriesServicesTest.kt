/*
 * Tests the dependency component's settings service and data-source manager against a local
 * StoriesApiServer. Each test instance builds its own AppComponent and registers it in
 * ComponentRegistry. It initializes the shared-preferences service and points the API key
 * interceptor at the server's URL, so every request in the test goes to that server. The server is
 * stopped after each test. Settings loading reads the API key from preferences, so a key must be
 * stored before each load.
 */
package com.torsano.di

import android.app.Activity
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.n1.SettingsResult
import com.torsano.preferences.SharedPrefsService
import com.torsano.remote.dtos.ShareMethodDto
import com.torsano.remote.dtos.SettingsDto
import com.torsano.scope.ScopeHandle
import com.torsano.y.DefaultPageListener
import com.torsano.y.StoryLoadListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StoriesApiServer

@RunWith(RobolectricTestRunner::class)
class StoriesServicesTest {
    private val server = StoriesApiServer()
    /**
     * Registration, preference initialization and the host override all run at construction,
     * before any test body.
     */
    private val component = AppComponent(AppModule(), RuntimeEnvironment.getApplication()).also {
        ComponentRegistry.component = it
        (it.prefsService.get() as SharedPrefsService).initialize(it.context, it.loggingService())
        it.apiKeyInterceptor.get().customInstanceHost = server.url()
    }

    @After
    fun stop() = server.stop()

    /**
     * Stores the key in preferences and then blocks on the suspending loadSettings, so each call
     * is a fresh request made with the given key.
     */
    private fun loadSettings(apiKey: String): SettingsResult {
        component.prefsService.get().setApiKey(apiKey)
        return runBlocking { component.settingsService.get().loadSettings() }
    }

    @Test
    fun settingsComeFromTheCustomHostForAKnownKeyOnly() {
        var settings: SettingsDto? = null
        var error: Error? = null
        loadSettings("demo-key").onSuccess { settings = it }
        assertEquals(ShareMethodDto.LINK, settings!!.shareMethod)

        loadSettings("wrong-key").onFailure { error = it }
        assertTrue(error is Error.InvalidAPIKeyError)

        // Once the server stops, the same valid key fails with SettingsError rather than
        // InvalidAPIKeyError, which separates an unreachable host from a rejected key.
        server.stop()
        loadSettings("demo-key").onFailure { error = it }
        assertTrue(error is Error.SettingsError)
    }

    @Test
    fun aDataSourceLivesWhileAHandleHoldsIt() {
        // The manager shares one data source per category among handles: a second handle on
        // "sport" gets the same scope, closing one holder keeps it alive, and a new scope appears
        // only after the last holder closes.
        val manager = component.datasourceManager()
        val list = ScopeHandle("list", 2)
        val player = ScopeHandle("player", 2)
        val scope = manager.createDataSource("sport", list)
        assertSame(scope, manager.createDataSource("sport", player))

        list.close()
        assertSame(scope, manager.createDataSource("sport", player))
        player.close()
        assertNotSame(scope, manager.createDataSource("sport", player))
    }
}
