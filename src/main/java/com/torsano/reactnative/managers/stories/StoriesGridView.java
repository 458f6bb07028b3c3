/*
 * Lets React Native create the SDK's stories grid from a plain Context, and holds the themed React
 * context it is given afterwards.
 */
package com.torsano.reactnative.managers.stories;

import android.content.Context;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torsano.ui.list.StorytellerStoriesGridView;

/** The stories grid as React Native mounts it, with the context of the screen it is on. */
public class StoriesGridView extends StorytellerStoriesGridView {
    public StoriesGridView(Context context) {
        super(context);
    }

    /**
     * Stays null until setReactContext is called after construction.
     */
    private ThemedReactContext reactContext;

    /** The context of the screen the grid is on. */
    public void setReactContext(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
    }
}
