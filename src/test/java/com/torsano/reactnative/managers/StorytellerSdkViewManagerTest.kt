/*
 * Tests StorytellerStoriesRowViewManager directly. A view is created in a themed React context
 * over a Robolectric activity, and the manager's prop setters, command map and direct event
 * constants are checked. The content provider is set up first among the fields, before the manager
 * and the view exist.
 */
package com.torsano.reactnative.managers

import com.facebook.react.ReactActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.torsano.device.contentprovider.StorytellerContentProvider
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.reactnative.managers.stories.StorytellerStoriesRowViewManager
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The list view managers' rules for props, commands and events. */
@RunWith(RobolectricTestRunner::class)
class StorytellerSdkViewManagerTest {
    private val provider = Robolectric.setupContentProvider(StorytellerContentProvider::class.java)
    private val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val manager = StorytellerStoriesRowViewManager(reactContext, MainScope())
    private val view = manager.createView(
        ThemedReactContext(reactContext, Robolectric.buildActivity(ReactActivity::class.java).setup().get()),
    )

    @Test
    fun cellTypeAndStyleAreReadInAnyCaseAndUnknownValuesAreIgnored() {
        // Matching ignores case, and an unrecognized value leaves the earlier setting in place, so
        // "hexagon" and "sepia" do not undo ROUND and DARK.
        manager.setCellType(view, "round")
        manager.setUiStyle(view, "Dark")
        manager.setCellType(view, "hexagon")
        manager.setUiStyle(view, "sepia")
        assertEquals(StorytellerListViewCellType.ROUND, view.cellType)
        assertEquals(StorytellerListViewStyle.DARK, view.uiStyle)
    }

    @Test
    fun commandsAndDirectEventsAreExportedUnderTheirNames() {
        // Command ids are not consecutive; 3 is absent, and JavaScript sends 4 to reload.
        assertEquals(mapOf("openPage" to 1, "openStory" to 2, "reloadData" to 4), manager.commandsMap)
        val events = manager.exportedCustomDirectEventTypeConstants
        // Each of the eight direct events is registered under its own name.
        assertEquals(8, events.size)
        events.forEach { (name, config) -> assertEquals(mapOf("registrationName" to name), config) }
    }
}
