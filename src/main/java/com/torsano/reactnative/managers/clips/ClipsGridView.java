/*
 * Lets React Native create the SDK's clips grid from a plain Context, and holds the themed React
 * context it is given afterwards.
 */
package com.torsano.reactnative.managers.clips;

import android.content.Context;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torsano.ui.list.StorytellerClipsGridView;

/** The clips grid as React Native mounts it, with the context of the screen it is on. */
public class ClipsGridView extends StorytellerClipsGridView {
    public ClipsGridView(Context context) {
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
