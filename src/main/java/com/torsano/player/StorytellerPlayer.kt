/*
 * Wraps a single Android MediaPlayer and exposes whether it is ready, whether it plays, and a
 * coarse state, each as a state flow. prepare releases any earlier player and starts an
 * asynchronous load, and the listeners then move the flows. play works only once the player is
 * ready, and pause only while it plays. The display is kept apart from the player, so a player
 * made later is attached to the current surface.
 */
package com.torsano.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder
import kotlinx.coroutines.flow.MutableStateFlow

/** The player of video pages, on Android's MediaPlayer: one video at a time. */
class StorytellerPlayer(private val context: Context) {
    enum class State { IDLE, PREPARING, READY, PLAYING, PAUSED, ENDED, ERROR }

    private var mediaPlayer: MediaPlayer? = null
    private var display: SurfaceHolder? = null
    /** The video loaded, until released. */
    var uri: Uri? = null
        private set
    private val readyFlow = MutableStateFlow(false)
    private val playbackFlow = MutableStateFlow(false)
    private val playbackStateFlow = MutableStateFlow(State.IDLE)

    fun getReadyFlow() = readyFlow

    /** Whether the video plays. */
    fun getPlaybackFlow() = playbackFlow

    fun getPlaybackStateFlow() = playbackStateFlow

    fun stateFlow() = playbackStateFlow

    /**
     * Stays 0 until the prepared listener has fired.
     */
    fun getCurrentPosition(): Long = if (readyFlow.value) mediaPlayer?.currentPosition?.toLong() ?: 0L else 0L

    /** Loads [uri]; the ready flow turns true once it can play. */
    fun prepare(uri: Uri) {
        // Releasing first resets every flow, so each load starts from IDLE and not ready.
        release()
        this.uri = uri
        playbackStateFlow.value = State.PREPARING
        mediaPlayer = MediaPlayer().apply {
            setDisplay(display)
            // compareAndSet keeps an ERROR or other state that was set before preparing finished.
            setOnPreparedListener { readyFlow.value = true; playbackStateFlow.compareAndSet(State.PREPARING, State.READY) }
            setOnCompletionListener { playbackFlow.value = false; playbackStateFlow.value = State.ENDED }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            setOnErrorListener { _, _, _ -> playbackStateFlow.value = State.ERROR; true }
            try {
                setDataSource(context, uri)
                prepareAsync()
            } catch (e: Exception) {
                // Ready stays false here, so later play calls do nothing.
                playbackStateFlow.value = State.ERROR
            }
        }
    }

    fun play() {
        // Calls made before the player is ready are dropped rather than queued.
        if (!readyFlow.value) return
        mediaPlayer?.start()
        playbackFlow.value = true
        playbackStateFlow.value = State.PLAYING
    }

    fun pause() {
        // Pause only acts while the player is playing; otherwise the state is left as it is.
        if (!playbackFlow.value) return
        mediaPlayer?.pause()
        playbackFlow.value = false
        playbackStateFlow.value = State.PAUSED
    }

    /** Shows this and the next videos on [holder]'s surface (null: on none). */
    fun setDisplay(holder: SurfaceHolder?) {
        display = holder
        mediaPlayer?.setDisplay(holder)
    }

    /** [holder]'s surface is gone: no video shows on it any more. */
    fun clearDisplay(holder: SurfaceHolder) {
        // Compares by identity, so a surface that is not the current one going away leaves the
        // display alone.
        if (display === holder) setDisplay(null)
    }

    fun release() {
        // Releasing puts every flow back to its initial value and clears uri.
        mediaPlayer?.release()
        mediaPlayer = null
        uri = null
        readyFlow.value = false
        playbackFlow.value = false
        playbackStateFlow.value = State.IDLE
    }
}
