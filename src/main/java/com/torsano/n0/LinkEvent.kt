/*
 * It has a single constant, so observers only ever check for EXIT.
 */
package com.torsano.n0

/** What the link screen's view model asks the screen to do: EXIT closes it. */
enum class LinkEvent {
    EXIT,
}
