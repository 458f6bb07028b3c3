/*
 * Supplies React Native with StoriesRowView instances under the JavaScript component name
 * StorytellerSdkStoriesRowView, building on the shared stories manager.
 */
package com.torsano.reactnative.managers.stories;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torsano.reactnative.StorytellerEnums;

import kotlinx.coroutines.CoroutineScope;

public final class StorytellerStoriesRowViewManager extends StorytellerStoriesViewManager {
    public StorytellerStoriesRowViewManager(final ReactApplicationContext reactApplicationContext, final CoroutineScope coroutineScope) {
        super(reactApplicationContext, coroutineScope);
    }

    @Override
    protected final StoriesRowView createViewInstance(
            final ThemedReactContext themedReactContext) {
        final StoriesRowView storiesRowView = new StoriesRowView(themedReactContext);
        // Only a StorytellerEnums delegate, built from the themed context and this view, is
        // attached; unlike the grid manager, no separate setReactContext call is made.
        storiesRowView.setDelegate(new StorytellerEnums(themedReactContext, storiesRowView));
        return storiesRowView;
    }

    @Override
    public final String getName() {
        return "StorytellerSdkStoriesRowView";
    }
}
