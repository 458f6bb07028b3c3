/*
 * Pairs total duration with page count; EMPTY sets both to zero.
 */
package com.torsano.domain.entities

import androidx.annotation.Keep

@Keep data class InteractionSession(val totalDuration:Float, val pageCount:Int) {
    @Keep
    companion object {
        internal val EMPTY = InteractionSession(0f,0)
    }
}
