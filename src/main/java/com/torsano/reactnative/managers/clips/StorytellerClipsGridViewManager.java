/*
 * Supplies React Native with ClipsGridView instances under the JavaScript component name
 * StorytellerSdkClipsGridView; the collection prop and the rest of the setup come from the
 * inherited managers.
 */
package com.torsano.reactnative.managers.clips;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torsano.reactnative.StorytellerEnums;

import kotlinx.coroutines.CoroutineScope;

public final class StorytellerClipsGridViewManager extends StorytellerClipsViewManager {
    public StorytellerClipsGridViewManager(final ReactApplicationContext reactApplicationContext, final CoroutineScope coroutineScope) {
        super(reactApplicationContext, coroutineScope);
    }

    @Override
    protected final ClipsGridView createViewInstance(
            final ThemedReactContext themedReactContext) {
        final ClipsGridView clipsGridView = new ClipsGridView(themedReactContext);
        // Each new grid view gets the themed React context directly, and then a StorytellerEnums
        // delegate built from that context and the view itself; the clips row manager skips the
        // first step.
        clipsGridView.setReactContext(themedReactContext);
        clipsGridView.setDelegate(new StorytellerEnums(themedReactContext, clipsGridView));
        return clipsGridView;
    }

    @Override
    public final String getName() {
        return "StorytellerSdkClipsGridView";
    }
}
