/*
 * Tracks which clips a player shows. ClipChangeFlow turns a stream of clips into the clips swiped
 * to, and ClipChangeCollector counts each as a clip or ad view and starts its view record in
 * ClipActivityTracker. CurrentClipEmitter feeds a state flow's clips to a collector, and
 * AdTrackingEvent pairs ad pause and resume with their activity event types.
 */
package com.torsano.tracking

import com.torsano.analytics.ClipActivityTracker
import com.torsano.clips.Clip
import com.torsano.domain.entities.UserActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.withIndex
import kotlin.coroutines.Continuation

/** The events of an ad that have tracking pixels. */
enum class AdTrackingEvent(val eventType: UserActivity.EventType) {
    PAUSED_AD_PAGE(UserActivity.EventType.PAUSED_AD_PAGE),
    RESUMED_AD_PAGE(UserActivity.EventType.RESUMED_AD_PAGE),
}

/** Emits each clip that becomes current. */
class CurrentClipEmitter(private val current: StateFlow<Clip>, continuation: Continuation<*>?) : suspend (FlowCollector<Clip>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Clip>) = collector.emitAll(current)
}

/**
 * The clips swiped to after the one the player opened on (which the pager counts itself, though its view record starts
 * here); the empty clip before the load is no clip, and the same clip loaded again is no change.
 */
class ClipChangeFlow(clips: Flow<Clip>, tracker: ClipActivityTracker) : Flow<Clip> by clips.filter({ it.id.isNotEmpty() }).distinctUntilChangedBy({ it.id }).withIndex()
    .onEach({ if (it.index == 0) tracker.recordFor(it.value.id).apply { count++; startedAt = System.currentTimeMillis() } }).drop(1).map({ it.value })

/** Counts a clip or ad view and starts that clip's view record. */
class ClipChangeCollector(private val tracker: ClipActivityTracker, continuation: Continuation<*>?) : suspend (Clip) -> Unit {
    override suspend fun invoke(clip: Clip) {
        if (clip.isAd) {
            tracker.adsViewed++
            tracker.adViews[clip.adId] = (tracker.adViews[clip.adId] ?: 0) + 1
            // The ad clock uses elapsed realtime, which ignores wall-clock changes, while each
            // clip's record keeps wall-clock time.
            tracker.adClock.startedAt = android.os.SystemClock.elapsedRealtime()
        } else {
            tracker.clipsViewed++
        }
        tracker.recordFor(clip.id).apply {
            count++
            startedAt = System.currentTimeMillis()
        }
    }
}
