/*
 * Serves as a base React Native view manager for StorytellerListView. It maps JavaScript props
 * onto view properties, publishes a command map and registers direct events. Commands can arrive
 * as an integer id or as a string name, and in either form only the reload command (id 4,
 * "reloadData") does anything. Enum props are upper-cased with Locale.ROOT and parsed, and a null
 * or unknown value leaves the view unchanged. The theme prop needs the React context and is loaded
 * asynchronously in the injected coroutine scope.
 */
package com.torsano.reactnative.managers

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.reactnative.StorytellerThemeLoader
import com.torsano.ui.list.StorytellerListView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.util.Locale

abstract class StorytellerSdkViewManager(
    protected val reactContext: ReactApplicationContext?,
    private val coroutineScope: CoroutineScope,
) : SimpleViewManager<StorytellerListView>() {

    override fun createShadowNodeInstance(context: ReactApplicationContext): StorytellerSdkShadowNode {
        return StorytellerSdkShadowNode()
    }

    /**
     * The ids are not contiguous (1, 2, 4), and the integer receiveCommand reacts only to 4, so
     * openPage and openStory are accepted but have no effect.
     */
    override fun getCommandsMap(): Map<String, Int> {
        return mapOf(
            "openPage" to 1,
            "openStory" to 2,
            "reloadData" to 4,
        )
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        val eventNames = listOf(
            "onDataLoadCompleteCallback",
            "onDataLoadStartedCallback",
            "onPlayerDismiss",
            "onUserActivityOccurred",
            "onTileBecameVisible",
            "onUserNavigatedToApp",
            "onInitializationFailure",
            "onGetAdsForList",
        )
        val builder = MapBuilder.builder<String, Any>()
        for (eventName in eventNames) {
            // Each event's registrationName equals its own name, so a JavaScript prop of that same
            // name receives the event.
            builder.put(eventName, MapBuilder.of("registrationName", eventName))
        }
        return builder.build()
    }

    override fun receiveCommand(root: StorytellerListView, commandId: Int, args: ReadableArray?) {
        when (commandId) {
            4 -> {
                root.reloadData()
            }
        }
    }

    override fun receiveCommand(root: StorytellerListView, commandId: String?, args: ReadableArray?) {
        when (commandId) {
            "reloadData" -> {
                root.reloadData()
            }
        }
    }

    @ReactProp(name = "cellType")
    fun setCellType(view: StorytellerListView, typeValue: String?) {
        val type = try {
            // A null prop returns before parsing. A value such as "row" becomes "ROW" and must
            // exactly match a constant name; otherwise valueOf throws, the catch yields null, and
            // the elvis returns without touching the view.
            StorytellerListViewCellType.valueOf((typeValue ?: return).uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            null
        } ?: return
        view.cellType = type
    }

    @ReactProp(name = "displayLimit")
    fun setDisplayLimit(view: StorytellerListView, displayLimit: Int) {
        // The value is passed through unchecked, so zero or negative limits reach the view as they
        // are.
        view.displayLimit = displayLimit
    }

    @ReactProp(name = "theme")
    fun setTheme(view: StorytellerListView, args: ReadableMap?) {
        // Without a React context or a theme map, the previous theme stays in place.
        val context = reactContext ?: return
        args ?: return
        coroutineScope.launch {
            // The assignment happens only after loadTheme finishes, and the thread it runs on
            // depends on the dispatcher of the injected scope.
            view.theme = StorytellerThemeLoader.loadTheme(args, context)
        }
    }

    @ReactProp(name = "uiStyle")
    fun setUiStyle(view: StorytellerListView, style: String?) {
        val listViewStyle = try {
            // The parsing here follows the same rules as cellType, so null or unrecognised styles
            // are ignored.
            StorytellerListViewStyle.valueOf((style ?: return).uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            null
        } ?: return
        view.uiStyle = listViewStyle
    }

}
