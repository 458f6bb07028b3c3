/*
 * Keeps the clip player's per-scope state in one ClipStores, which every accessor of the container
 * returns. When a player opens, opening writes the list and the start clip, which the player then
 * reads back through clips and clip(). forClip turns the current clip into a per-clip flag.
 */
package com.torsano.container

import com.torsano.analytics.ClipActivityTracker
import com.torsano.analytics.PageStateHolder
import com.torsano.clips.Clip
import com.torsano.clips.ClipDefaults
import com.torsano.data.ClipDataFlow
import com.torsano.data.PagerState
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.flow.MutableStateFlow

/** What the clip player keeps in its data-source scope: the collection's clips, the current clip, and the pager's state. */
interface ScopeContainer {
    val clipStores: ClipStores

    fun pagerState() = clipStores.pagerState

    fun currentClipStore() = clipStores

    fun pageStateHolder() = clipStores.pageStateHolder

    fun sharedStateStore() = clipStores

    fun preloadStore() = clipStores

    fun clipDataProviders() = clipStores
}

class ClipStores {
    val pagerState = PagerState()
    val pageStateHolder = PageStateHolder(Story.EMPTY, Page.EMPTY)
    /**
     * Created on first use.
     */
    val tracker by lazy { ClipActivityTracker() }
    @JvmField val clips = MutableStateFlow<List<Clip>>(emptyList())
    private val current = MutableStateFlow(ClipDefaults.empty())
    private val shared = MutableStateFlow<Any?>(null)

    fun clip() = current

    /** A clip player is about to open on [clipId] of [list]: it reads both here as it is created. */
    fun opening(list: List<Clip>, clipId: String) {
        clips.value = list
        // An id that is not in the list leaves the current clip as it was. clips is set first, so
        // the list is ready by the time the current clip changes.
        list.firstOrNull { it.id == clipId }?.let { current.value = it }
    }

    fun state() = shared

    /** The preloaded videos: nothing is kept beyond the player's own. */
    fun get() = Unit

    /**
     * Emits true while the current clip has this id, and emits only when that changes.
     */
    fun forClip(id: String) = ClipDataFlow(current, id)
}
