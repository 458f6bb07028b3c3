/*
 * Names the three playback modes, each with the lower-camel string that getMode returns, e.g.
 * SINGLE_STORY gives "singleStory".
 */
package com.torsano.domain.entities;

import androidx.annotation.Keep;

import com.torsano.entity.StoryPlaybackModeCompanion;

@Keep
public enum StoryPlaybackMode {
    LIST("list"),
    SINGLE_STORY("singleStory"),
    CLIP("clip");

    public static final StoryPlaybackModeCompanion Companion = new StoryPlaybackModeCompanion();
    private final String mode;

    private StoryPlaybackMode(String mode) {
        this.mode = mode;
    }

    public final String getMode() {
        return this.mode;
    }

}
