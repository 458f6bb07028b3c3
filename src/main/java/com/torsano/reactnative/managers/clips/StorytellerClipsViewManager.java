/*
 * Base for the clips row and grid managers that adds a collection prop on top of the shared SDK
 * view manager; subclasses supply the concrete view and its name.
 */
package com.torsano.reactnative.managers.clips;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torsano.reactnative.managers.StorytellerSdkViewManager;
import com.torsano.ui.list.StorytellerListView;

import kotlinx.coroutines.CoroutineScope;

public abstract class StorytellerClipsViewManager extends StorytellerSdkViewManager {
    public StorytellerClipsViewManager(final ReactApplicationContext reactApplicationContext, final CoroutineScope coroutineScope) {
        super(reactApplicationContext, coroutineScope);
    }

    @ReactProp(name = "collection")
    public final void setCollection(final StorytellerListView storytellerListView,
                                    final String collection) {
        // A null value, which React Native sends when the prop is unset or removed, is ignored, so
        // the view keeps its current collection.
        if (collection != null) storytellerListView.setCollection(collection);
    }
}
