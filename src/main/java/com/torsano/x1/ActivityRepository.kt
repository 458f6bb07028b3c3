/*
 * Read page ids sit in an insertion-ordered set and are mirrored into a state flow that lists
 * watch. restore and clear lock the instance, change the set, and then publish a fresh copy, so
 * observers never hold the live set.
 */
package com.torsano.x1

import kotlinx.coroutines.flow.MutableStateFlow

/** Where the SDK keeps what the user has seen. */
interface ActivityRepository

/** Keeps the ids of the pages the user has read; callers lock on the instance. */
class ReadStatusRepositoryImpl : ActivityRepository {
    val readPageIds: MutableSet<String> = LinkedHashSet()

    /** The read page ids as the lists last heard of them. */
    val readPages = MutableStateFlow<Set<String>>(emptySet())

    /** Takes the pages read before, as the user's status store keeps them, when the SDK starts. */
    fun restore(pageIds: Set<*>) = synchronized(this) {
        // Non-string entries are dropped, and ids already present stay once.
        readPageIds += pageIds.filterIsInstance<String>()
        readPages.value = readPageIds.toSet()
    }

    /** Forgets every page read (the user changed); open lists follow. */
    fun clear() = synchronized(this) {
        readPageIds.clear()
        readPages.value = emptySet()
    }
}
