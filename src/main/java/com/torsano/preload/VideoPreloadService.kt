package com.torsano.preload

import com.torsano.prefetch.ListenerRegistry

/** Told about the preloading of the videos of poll pages. */
interface PollEventListener

/** Told when a page's video is preloaded. */
interface PreloadListener

/** Preloads the videos of the pages a player is about to show, telling its listeners. */
interface VideoPreloadService

class VideoPreloadRegistry : VideoPreloadService {
    private val listeners = ListenerRegistry<Any>()

    fun addListener(listener: Any) = listeners.register(listener)

    fun removeListener(listener: Any) = listeners.unregister(listener)
}
