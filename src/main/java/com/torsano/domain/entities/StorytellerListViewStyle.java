/*
 * Defines three list view styles with integer codes 0, 1 and 2, plus a lookup from a code back to
 * its style.
 */
package com.torsano.domain.entities;

import androidx.annotation.Keep;

import com.torsano.entity.ListViewStyleCompanion;

@Keep
public enum StorytellerListViewStyle {
    AUTO(0),
    LIGHT(1),
    DARK(2);

    public static final ListViewStyleCompanion Companion = new ListViewStyleCompanion();
    private final int value;

    private StorytellerListViewStyle(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /** The style stored under value; a value that no style has throws NoSuchElementException. */
    public static StorytellerListViewStyle fromValue(int value) {
        // values() returns a fresh copy of the array on each call, and the scan stops at the first
        // style whose code matches, e.g. fromValue(2) gives DARK while fromValue(3) reaches the
        // throw.
        for (StorytellerListViewStyle style : values()) {
            if (style.value == value) {
                return style;
            }
        }
        throw new java.util.NoSuchElementException("No list view style with value " + value);
    }
}
