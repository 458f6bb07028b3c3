/*
 * Lists the ways a story can be opened, each paired with a fixed string that getSerializedValue
 * returns.
 */
package com.torsano.domain.entities;

import androidx.annotation.Keep;

import com.torsano.entity.OpenedReasonCompanion;

@Keep
public enum OpenedReason {
    STORY_LIST_TAPPED("storyListTap"),
    CLIP_LIST_TAPPED("clipListTap"),
    STORY_DEEP_LINK("deepLink"),
    /**
     * The string does not follow the constant name: STORY_NAVIGATION carries "swipe" and
     * STORY_DEEP_LINK carries "deepLink".
     */
    STORY_NAVIGATION("swipe"),
    STORY_AUTO_PLAYBACK("automaticPlayback"),
    STORY_TAP("tap");

    public static final OpenedReasonCompanion Companion = new OpenedReasonCompanion();
    private final String serializedValue;

    private OpenedReason(String serializedValue) {
        this.serializedValue = serializedValue;
    }

    public final String getSerializedValue() {
        return this.serializedValue;
    }
}
