/*
 * Lists the ways a story viewer can be closed, each paired with a fixed string that
 * getSerializedValue returns.
 */
package com.torsano.domain.entities;

import androidx.annotation.Keep;

import com.torsano.entity.ClosedReasonCompanion;

@Keep
public enum ClosedReason {
    /**
     * Constant names and their strings differ, e.g. NAV_BUTTON_TAPPED carries "backTapped", so
     * code that works with the string must use getSerializedValue, not name().
     */
    CLOSE_BUTTON_TAPPED("closeButtonTapped"),
    NAV_BUTTON_TAPPED("backTapped"),
    GESTURE("swipedDown"),
    GESTURE_LAST("swipedFinalStory"),
    GESTURE_FIRST("swipedFirstStory"),
    COMPLETED_LAST("completedFinalPage"),
    SKIPPED_LAST("skippedFinalPage");

    public static final ClosedReasonCompanion Companion = new ClosedReasonCompanion();
    private final String serializedValue;

    private ClosedReason(String serializedValue) {
        this.serializedValue = serializedValue;
    }

    public final String getSerializedValue() {
        return this.serializedValue;
    }

}
