/*
 * Extends the base list view manager with a categories prop and inherits all of its other props,
 * commands and events.
 */
package com.torsano.reactnative.managers.stories

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.annotations.ReactProp
import com.torsano.reactnative.managers.StorytellerSdkViewManager
import com.torsano.ui.list.StorytellerListView

import kotlinx.coroutines.CoroutineScope

abstract class StorytellerStoriesViewManager(
    context: ReactApplicationContext?,
    coroutineScope: CoroutineScope,
) : StorytellerSdkViewManager(context, coroutineScope) {

    @ReactProp(name = "categories")
    fun setCategories(view: StorytellerListView, categories: ReadableArray?) {
        // A null array sets categories to null, and any element that is not a String makes the
        // cast throw.
        val categoriesArray = categories?.toArrayList()
            ?.map { it as String }

        view.categories = categoriesArray
    }
}
