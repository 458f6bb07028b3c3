/*
 * Lets React Native create the SDK's stories row from a plain Context.
 */
package com.torsano.reactnative.managers.stories;

import android.content.Context;
import com.torsano.ui.list.StorytellerStoriesRowView;

/** The stories row as React Native mounts it. */
public class StoriesRowView extends StorytellerStoriesRowView {
    public StoriesRowView(Context context) {
        super(context);
    }
}
