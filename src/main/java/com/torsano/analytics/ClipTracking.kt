/*
 * Builds the clip player's analytics events and sends them to the host through ActivityRecorder,
 * so every event is dropped while event tracking is off. ClipAnalytics fills clip events from a
 * Clip and its index. AdClipTracker builds ad exit events and fires an ad's tracking pixels for an
 * event. ClipActivityTracker owns one of each behind the sink interfaces and keeps the state the
 * player fills in as it runs: the clip flows, the view records, the collection, and clocks for the
 * current ad and the playback position.
 */
package com.torsano.analytics

import android.os.SystemClock
import com.torsano.clips.Clip
import com.torsano.clips.ClipDefaults
import com.torsano.domain.entities.CategoryDetail
import com.torsano.domain.entities.UserActivity
import com.torsano.player.StorytellerPlayer
import com.torsano.remote.ads.TrackingPixel
import com.torsano.remote.dtos.ActionTypeDto
import com.torsano.tracking.AdTrackingEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

/** Where the clip player's clip events go. */
interface ClipEventSink

/** Where the clip player's ad events go. */
interface AdEventSink

/**
 * Every track call here reaches the delegate through recordActivity, so each one is subject to the
 * same tracking-enabled check.
 */
class ClipAnalytics : ActivityRecorder(), ClipEventSink {
    fun track(activity: UserActivity) = recordActivity(activity)

    /** A clip event with what every clip event carries: the clip, its place, tags, collection and categories. */
    private fun clipActivity(type: UserActivity.EventType, clip: Clip, position: Int, collection: String?) = UserActivity(
        type = type, clipId = clip.id, clipTitle = clip.title, clipIndex = position,
        tags = clip.tags, collection = collection, categoryDetails = clip.categories.map(::CategoryDetail),
    )

    fun trackCtaTapped(clip: Clip, position: Int, clipAction: Boolean, collection: String?) =
        track(clipActivity(UserActivity.EventType.ACTION_BUTTON_TAPPED, clip, position, collection))

    /**
     * The opened reason is added by copy, since the common builder leaves it unset.
     */
    fun trackPagerOpened(clip: Clip, position: Int, openedReason: String?, collection: String?) =
        track(clipActivity(UserActivity.EventType.OPENED_CLIP, clip, position, collection).copy(openedReason = openedReason))

    /** [views]: how many times the clip was shown; [duration]: ms since its latest view began. */
    fun trackClipViewDuration(clip: Clip, position: Int, views: Int, duration: Float, collection: String?) =
        track(clipActivity(UserActivity.EventType.VIEWED_CLIP, clip, position, collection).copy(clipsViewedCount = views, pagerDuration = duration))
}

/**
 * Each tracker makes its own DefaultActivityTracker, and with it its own OkHttpClient, unless one
 * is passed in.
 */
class AdClipTracker(private val pixels: DefaultActivityTracker = DefaultActivityTracker()) : ActivityRecorder(), AdEventSink {
    fun track(activity: UserActivity) = recordActivity(activity)

    /**
     * Only the pixels whose event type matches the event's are requested, so an empty or unmatched
     * list sends nothing.
     */
    fun trackPixels(event: AdTrackingEvent, trackingPixels: List<TrackingPixel>) = pixels.firePixels(event.eventType, trackingPixels)

    /** [views]: how many times the ad was shown; [elapsed]: ms since it began, sent as its content position. */
    fun trackAdExit(title: String, adId: String?, views: Int?, elapsed: Long, hasAction: Boolean, text: String?, type: ActionTypeDto?, collection: String?) = track(
        UserActivity(
            type = UserActivity.EventType.EXITED_AD, adId = adId, adTitle = title, adsViewedCount = views, contentPosition = elapsed,
            adHasAction = hasAction, adActionText = text, adActionType = type?.name, collection = collection,
        ),
    )
}

/** A clip's views so far: how many times it was shown, and when its latest view began. */
class ClipViewRecord(var count: Int = 0, var startedAt: Long = System.currentTimeMillis())

/** The clip player's analytics: the clips and the current one, view counts and the trackers they go to. */
class ClipActivityTracker(var player: StorytellerPlayer? = null) {
    @JvmField val clipEvents: ClipEventSink = ClipAnalytics()
    @JvmField val adEvents: AdEventSink = AdClipTracker()
    /**
     * These casts cannot fail, because the sinks are vals set just above to these classes. Callers
     * reach the concrete trackers through these typed views.
     */
    val clipTracker get() = clipEvents as ClipAnalytics
    val adTracker get() = adEvents as AdClipTracker

    @JvmField var collection: String? = null
    var openedReason: String? = null
    var clipsViewed = 0
    var adsViewed = 0
    var pagerOpenedAt = 0L
    /**
     * The clip flows start as placeholders (the empty clip, an empty list, no changes) until the
     * player assigns its own.
     */
    var currentClip: StateFlow<Clip> = MutableStateFlow(ClipDefaults.empty())
    var clips: StateFlow<List<Clip>> = MutableStateFlow(emptyList())
    var clipChange: Flow<Clip> = emptyFlow()
    /**
     * Keyed by a nullable ad id, so all ads without an id share one entry.
     */
    val adViews = HashMap<String?, Int>()
    private val records = HashMap<String, ClipViewRecord>()

    @JvmField val playbackPosition = PlaybackPosition { player?.getCurrentPosition() }

    val adClock = AdClock()

    fun currentClip() = currentClip

    fun setCollection(value: String?) {
        collection = value
    }

    /**
     * Matches by id, not by equality, and gives -1 when the clip is not in the current list.
     */
    fun positionOf(clip: Clip) = clips.value.indexOfFirst { it.id == clip.id }

    /**
     * The first call for an id creates a record with count 0, stamped with the wall-clock time at
     * creation.
     */
    fun recordFor(id: String) = records.getOrPut(id) { ClipViewRecord() }

    fun interface PlaybackPosition {
        fun current(): Long?
    }

    /** Time since the current ad began. */
    class AdClock(var startedAt: Long = SystemClock.elapsedRealtime()) {
        /**
         * Uses the monotonic elapsedRealtime clock, so changing the device time does not skew it,
         * unlike ClipViewRecord's wall-clock start. Reset it by assigning startedAt.
         */
        fun elapsed() = SystemClock.elapsedRealtime() - startedAt
    }
}
