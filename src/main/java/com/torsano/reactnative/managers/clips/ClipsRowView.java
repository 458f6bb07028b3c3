/*
 * Lets React Native create the SDK's clips row from a plain Context.
 */
package com.torsano.reactnative.managers.clips;

import android.content.Context;
import com.torsano.ui.list.StorytellerClipsRowView;

/** The clips row as React Native mounts it. */
public class ClipsRowView extends StorytellerClipsRowView {
    public ClipsRowView(Context context) {
        super(context);
    }
}
