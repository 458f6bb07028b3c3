/*
 * Signals of a list load: Started when it begins, and Completed carrying a count.
 */
package com.torsano.data

/** How a data source's load of its list goes. */
sealed class ListLoadEvent {
    object Started : ListLoadEvent()

    data class Completed(val count: Int) : ListLoadEvent()
}
