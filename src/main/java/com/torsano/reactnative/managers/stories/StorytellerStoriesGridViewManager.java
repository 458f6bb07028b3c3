/*
 * Supplies React Native with StoriesGridView instances under the JavaScript component name
 * StorytellerSdkStoriesGridView, building on the shared stories manager.
 */
package com.torsano.reactnative.managers.stories;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torsano.reactnative.StorytellerEnums;

import kotlinx.coroutines.CoroutineScope;

public final class StorytellerStoriesGridViewManager extends StorytellerStoriesViewManager {
    public StorytellerStoriesGridViewManager(final ReactApplicationContext reactApplicationContext, final CoroutineScope coroutineScope) {
        super(reactApplicationContext, coroutineScope);
    }

    @Override
    protected final StoriesGridView createViewInstance(
            final ThemedReactContext themedReactContext) {
        final StoriesGridView storiesGridView = new StoriesGridView(themedReactContext);
        // Each new grid view gets the themed React context directly, and then a StorytellerEnums
        // delegate built from that context and the view itself; the stories row manager skips the
        // first step.
        storiesGridView.setReactContext(themedReactContext);
        storiesGridView.setDelegate(new StorytellerEnums(themedReactContext, storiesGridView));
        return storiesGridView;
    }

    @Override
    public final String getName() {
        return "StorytellerSdkStoriesGridView";
    }
}
