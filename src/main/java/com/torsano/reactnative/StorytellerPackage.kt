/*
 * Registers the SDK with React Native: one native module and four view managers, for stories and
 * clips in row and grid form. All five share the single main-thread scope made with the package,
 * so the work they launch has one dispatcher and one lifetime.
 */
package com.torsano.reactnative

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.torsano.reactnative.managers.clips.StorytellerClipsGridViewManager
import com.torsano.reactnative.managers.clips.StorytellerClipsRowViewManager
import com.torsano.reactnative.managers.stories.StorytellerStoriesGridViewManager
import com.torsano.reactnative.managers.stories.StorytellerStoriesRowViewManager
import kotlinx.coroutines.MainScope

/** The stories SDK for React Native: the `StorytellerSdk` module and the four list view managers. */
class StorytellerPackage : ReactPackage {
    // Themes are applied to views from this scope, so it runs on the main thread.
    private val scope = MainScope()

    /**
     * The module gets React's application context, the same context each view manager receives.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(StorytellerModule(reactContext, scope))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = listOf(
        StorytellerStoriesRowViewManager(reactContext, scope),
        StorytellerStoriesGridViewManager(reactContext, scope),
        StorytellerClipsRowViewManager(reactContext, scope),
        StorytellerClipsGridViewManager(reactContext, scope),
    )
}
