/*
 * Prefetches page images into Picasso's cache and records, in request order, which video each
 * requester wants preloaded.
 */
package com.torsano.preload

import android.net.Uri
import com.squareup.picasso.Picasso
import com.torsano.domain.entities.pages.Page
import com.torsano.logging.LoggingService
import com.torsano.prefetch.ListenerRegistry
import com.torsano.x1.ActivityRepository

/** Fetches the images that a list's tiles will open on, into the image loader's cache. */
class ImagePrefetcher(val picasso: Picasso, val readStatusStore: ActivityRepository) {
    companion object {
        @JvmStatic
        fun prefetch(picasso: Picasso, page: Page, tag: Any) = picasso.load(page.uri).tag(tag).fetch()
    }
}

/** The videos that the player should have ready, by the tile that asked for them. */
class VideoPreloadRegistry(val readStatusStore: ActivityRepository, val loggingService: LoggingService) : VideoPreloadService {
    private val preloads = LinkedHashMap<Any, Uri>()
    private val listeners = ListenerRegistry<Any>()

    /** Told of the preloads of the player's pages. */
    fun addListener(listener: Any) = listeners.register(listener)

    fun removeListener(listener: Any) = listeners.unregister(listener)

    /** Videos waiting to be preloaded, in the order they were asked for. */
    val pending: List<Uri>
        /**
         * Returns a copy made under the lock, so callers can iterate it while preloads change.
         */
        @Synchronized get() = preloads.values.toList()

    @Synchronized
    fun preloadVideo(uri: Uri, tag: Any, isClip: Boolean, initialPage: Boolean) {
        // A repeat request under the same tag replaces the Uri but keeps the tag's first position
        // in the order.
        preloads[tag] = uri
    }

    @Synchronized
    fun cancel(tag: Any) {
        preloads.remove(tag)
    }
}
