/*
 * Gives the player a place to attach a debug overlay; attach leaves the container untouched.
 */
package com.torsano.debug

import android.view.View
import kotlinx.coroutines.CoroutineScope

/** Debug overlay of the player; the SDK ships it switched off, so attaching shows nothing. */
class DebugTools {
    fun attach(container: View, viewModel: Any, scope: CoroutineScope) {}
}
