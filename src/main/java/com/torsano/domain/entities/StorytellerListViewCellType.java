package com.torsano.domain.entities;

import androidx.annotation.Keep;

import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Cell shapes keyed by an int value. Companion.invoke maps an int back to a constant.
 */
@Keep
public enum StorytellerListViewCellType {
    ROUND(0),
    SQUARE(1);

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private final int value;

    private StorytellerListViewCellType(int value) {
        this.value = value;
    }

    public static StorytellerListViewCellType fromValue(int value) {
        return Companion.invoke(value);
    }

    public final int getValue() {
        return this.value;
    }

    @Keep
    public static final class Companion {
        /**
         * Linear scan over values() for the first constant with a matching value. For example,
         * invoke(1) gives SQUARE. Any value other than 0 or 1 throws NoSuchElementException, so
         * callers must pass a known value.
         */
        public final StorytellerListViewCellType invoke(int value) {
            StorytellerListViewCellType[] values = StorytellerListViewCellType.values();
            int numElements = values.length;
            int elemIdx = -1;
            StorytellerListViewCellType result = null;
            int idx = elemIdx + 1;

            StorytellerListViewCellType it;
            do {
                if (idx >= numElements) {
                    NoSuchElementException noSuchElementException = new NoSuchElementException("Array contains no element matching the predicate.");
                    throw noSuchElementException;
                }

                it = values[idx++];
            } while (it.getValue() != value);

            result = it;
            return result;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
