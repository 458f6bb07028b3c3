/*
 * Maps list cell shapes to stable ints and back.
 */
package com.torsano.domain.entities

import androidx.annotation.Keep

/**
 * Cell shapes keyed by an int value. Companion.invoke maps an int back to a constant.
 */
@Keep
enum class StorytellerListViewCellType(val value: Int) {
    ROUND(0),
    SQUARE(1);

    @Keep
    companion object {
        /**
         * The first constant with a matching value. For example, invoke(1) gives SQUARE. Any value
         * other than 0 or 1 throws NoSuchElementException, so callers must pass a known value.
         */
        operator fun invoke(value: Int): StorytellerListViewCellType = values().first { it.value == value }
    }
}
