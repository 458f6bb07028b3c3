/*
 * Forwards a list view's delegate callbacks to JavaScript. Each callback becomes a named event on
 * that view through sendViewEvent, carrying the callback's values in an event map where it has
 * any.
 */
package com.torsano.reactnative

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.ThemedReactContext
import com.torsano.domain.entities.Error
import com.torsano.reactnative.StorytellerModule.Companion.sendViewEvent
import com.torsano.ui.list.StorytellerListView
import com.torsano.ui.list.StorytellerListViewDelegate

/** A list view's delegate in React Native: sends the list's calls to JavaScript as the view's events. */
class StorytellerEnums(private val reactContext: ThemedReactContext, private val view: StorytellerListView) :
    StorytellerListViewDelegate {
    override fun onDataLoadStarted() = view.sendViewEvent(reactContext, "onDataLoadStartedCallback")

    override fun onDataLoadComplete(success: Boolean, error: Error?, dataCount: Int) =
        view.sendViewEvent(reactContext, "onDataLoadCompleteCallback", Arguments.createMap().apply {
            putBoolean("success", success)
            // With no error the key is still sent with null, so JavaScript always receives the
            // same three fields.
            putString("error", error?.localizedMessage)
            putInt("dataCount", dataCount)
        })

    override fun onPlayerDismissed() = view.sendViewEvent(reactContext, "onPlayerDismiss")

    override fun onTileBecameVisible(index: Int) =
        view.sendViewEvent(reactContext, "onTileBecameVisible", Arguments.createMap().apply { putInt("index", index) })
}
