/*
 * Turns the system's screen-off and screen-on broadcasts into a flow of Booleans that starts as
 * soon as the object is built.
 */
package com.torsano.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.flow.MutableSharedFlow

/** The screen turning off and on: `false` when it goes off, `true` when it comes back on. */
class ScreenEventsSource(context: Context) {
    /**
     * tryEmit never suspends. With no collector, events are dropped. With slow collectors, up to 8
     * events wait and later ones are lost.
     */
    @JvmField val events = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)

    init {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                events.tryEmit(intent.action == Intent.ACTION_SCREEN_ON)
            }
        }, IntentFilter(Intent.ACTION_SCREEN_OFF).apply { addAction(Intent.ACTION_SCREEN_ON) })
    }
}
