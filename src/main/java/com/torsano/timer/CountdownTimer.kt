/*
 * Runs a question's countdown on ProgressController; on timeout it tells the callback and, by
 * default, counts again from zero.
 */
package com.torsano.timer

import com.torsano.progress.ProgressController
import kotlinx.coroutines.CoroutineScope

/** A question's countdown: when it runs out its callback is told, and it starts again if set to. */
class CountdownTimer(scope: CoroutineScope) : ProgressController(scope) {
    fun interface Callback {
        fun onTimeout()
    }

    private var autoRestart = true

    fun setAutoRestart(autoRestart: Boolean) {
        this.autoRestart = autoRestart
    }

    /**
     * Replaces any earlier listener. reset clears elapsed before start, so each restart runs the
     * full duration.
     */
    fun setCallback(callback: Callback) = setListener(object : Listener {
        override fun onFinished() {
            callback.onTimeout()
            if (autoRestart) {
                reset()
                start()
            }
        }
    })
}
