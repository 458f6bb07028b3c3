/*
 * Gives the tracker interfaces their implementations on top of ActivityRecorder, and adds a page
 * tracker that also requests an event's tracking pixels. Pixel requests are queued on OkHttp, so
 * the method returns at once.
 */
package com.torsano.analytics

import com.torsano.domain.entities.UserActivity
import com.torsano.remote.ads.TrackingPixel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Records the user's activity in the story player. */
interface ActivityTracker

/** Records the user's activity on ads. */
interface AdTracker

open class ActivityTrackerImpl : ActivityRecorder(), ActivityTracker

class AdTrackerImpl : ActivityRecorder(), AdTracker

/** A page's tracker: records its activity and calls the tracking pixels of an event. */
class DefaultActivityTracker(private val client: OkHttpClient = OkHttpClient()) : ActivityTrackerImpl() {
    fun track(activity: UserActivity) = recordActivity(activity)

    fun firePixels(eventType: UserActivity.EventType, pixels: List<TrackingPixel>) {
        pixels.filter { it.eventType == eventType }.forEach { pixel ->
            client.newCall(Request.Builder().url(pixel.url).build()).enqueue(object : Callback {
                // A failed pixel request is dropped without a retry. A successful response is
                // closed so its connection can be reused.
                override fun onFailure(call: Call, e: IOException) {}

                override fun onResponse(call: Call, response: Response) = response.close()
            })
        }
    }
}
