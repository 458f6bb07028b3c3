/*
 * Advances a page's elapsed time in 50 ms ticks on a coroutine, publishing the fraction through
 * progress and the listener, then reports the end. start, pause, resume and reset share elapsed
 * and job, so pausing and resuming continue from where time stopped.
 */
package com.torsano.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Runs a page's time from 0 to its duration in [scope], telling its listener the progress and the end. */
open class ProgressController(private val scope: CoroutineScope) {
    interface Listener {
        fun onProgress(progress: Float) {}

        fun onFinished()
    }

    private var duration = 0L
    private var elapsed = 0L
    private var job: Job? = null
    private var listener: Listener? = null
    val progress = MutableStateFlow(0f)

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    open fun start() {
        job?.cancel()
        job = scope.launch {
            // elapsed is not cleared here, so with duration 120 the ticks give 50, 100 and then
            // 120 (clamped), which is 0.42, 0.83 and 1.0. A duration of 0 skips the loop and
            // finishes at once.
            while (elapsed < duration) {
                delay(TICK)
                elapsed = minOf(elapsed + TICK, duration)
                progress.value = elapsed.toFloat() / duration
                listener?.onProgress(progress.value)
            }
            // job is cleared before onFinished, so the listener may call start again, and resume
            // does nothing once elapsed has reached duration.
            job = null
            listener?.onFinished()
        }
    }

    fun pause() {
        job?.cancel()
        job = null
    }

    fun resume() {
        if (job == null && elapsed < duration) start()
    }

    fun reset() {
        pause()
        elapsed = 0
        progress.value = 0f
    }

    companion object {
        const val TICK = 50L
    }
}
