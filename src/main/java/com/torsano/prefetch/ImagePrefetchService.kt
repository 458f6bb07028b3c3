/*
 * Declares the image prefetch service and a synchronized, insertion-ordered listener set that its
 * implementation holds.
 */
package com.torsano.prefetch

/** Prefetches the images of the pages a player is about to show, telling its listeners. */
interface ImagePrefetchService

class ListenerRegistry<T> {
    private val listeners = LinkedHashSet<T>()

    /**
     * Registering a listener twice keeps one entry and returns false.
     */
    @Synchronized fun register(listener: T) = listeners.add(listener)

    @Synchronized fun unregister(listener: T) = listeners.remove(listener)
}

class ImagePrefetchServiceImpl : ImagePrefetchService {
    @JvmField val listeners = ListenerRegistry<Any>()
}
