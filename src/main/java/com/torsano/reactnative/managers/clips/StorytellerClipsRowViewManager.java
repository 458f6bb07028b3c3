/*
 * Supplies React Native with ClipsRowView instances under the JavaScript component name
 * StorytellerSdkClipsRowView, inheriting the collection prop from the clips base manager.
 */
package com.torsano.reactnative.managers.clips;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torsano.reactnative.StorytellerEnums;

import kotlinx.coroutines.CoroutineScope;

public final class StorytellerClipsRowViewManager extends StorytellerClipsViewManager {
    public StorytellerClipsRowViewManager(final ReactApplicationContext reactApplicationContext, final CoroutineScope coroutineScope) {
        super(reactApplicationContext, coroutineScope);
    }

    @Override
    protected final ClipsRowView createViewInstance(
            final ThemedReactContext themedReactContext) {
        final ClipsRowView clipsRowView = new ClipsRowView(themedReactContext);
        // Only a StorytellerEnums delegate, built from the themed context and this view, is
        // attached; unlike the grid manager, no separate setReactContext call is made.
        clipsRowView.setDelegate(new StorytellerEnums(themedReactContext, clipsRowView));
        return clipsRowView;
    }

    @Override
    public final String getName() {
        return "StorytellerSdkClipsRowView";
    }
}
