/*
 * Runs TrackingManager end to end under Robolectric. Each test initializes it with a fresh
 * activity and a config whose listener parses every sent payload into segments, then drives
 * touches, sensor events and segment calls. The manager's work runs on its handlerThread, so
 * nothing arrives until run advances that looper's clock. Uploads run on the networkManager's own
 * thread. Assertions pick segments by seg_name or mode and check their counters, tags and sample
 * arrays.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import com.aldabex.mobile.fortersdk.SegmentListener
import com.aldabex.mobile.fortersdk.W4
import com.aldabex.mobile.fortersdk.X4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class TrackingManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The listener appends here and the tests read the list; CopyOnWriteArrayList gives each read
     * a stable snapshot.
     */
    private val segments = CopyOnWriteArrayList<JSONObject>()
    private val config = X4().apply {
        c = "token-1"
        // Each payload handed to this listener is parsed once and kept for the assertions.
        d = SegmentListener { _, payload -> segments.add(JSONObject(payload)) }
        h = 3
        i = 100
        k = 100
        maxTrackingDuration = 300
        fullSegmentSensors.add(W4.ACCELEROMETER)
    }
    private val manager = TrackingManager()

    private fun start() {
        manager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get(), app, config)
        run(0)
    }

    private fun run(millis: Long) {
        // Advances the handler thread's virtual clock by millis and runs every task that falls
        // due; run(0) only drains what is already due.
        shadowOf(manager.handlerThread.looper).idleFor(Duration.ofMillis(millis))
    }

    private fun touch(action: Int, x: Float) {
        // Down time and event time both use the current uptime, the clock MotionEvent uses.
        val now = SystemClock.uptimeMillis()
        manager.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10f, 0))
    }

    private fun named(name: String) = segments.filter { it.optString("seg_name") == name }

    @Test
    fun initializeGivesTheInitSegmentOnce() {
        start()
        // A second initialize sends no second INIT segment.
        manager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get(), app, config)
        run(0)
        val init = named("INIT").single()
        assertEquals(1, init.getInt("seg_count"))
        assertEquals(2, init.getInt("mode"))
        assertEquals("token-1", init.getString("app_token"))
        assertEquals("1.14.1f", init.getString("sdk_version_name"))
        assertTrue(init.getJSONObject("meta_android").getJSONObject("build").has("model"))
        assertTrue(init.getJSONArray("seq_resolution").length() == 1)
    }

    @Test
    fun trackingSegmentsHoldSamplesAndRollOver() {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // Added to the sensor service before start, so it is present when the manager initializes.
        shadowOf(sensorManager).addSensor(accelerometer)
        start()
        manager.beginTracking("user-1")
        run(0)
        assertEquals("user-1", named("USERID").single().getString("user_id"))
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(1f, 2f, 3f)).build())
        touch(MotionEvent.ACTION_DOWN, 1f)
        touch(MotionEvent.ACTION_MOVE, 2f)
        touch(MotionEvent.ACTION_UP, 3f)
        run(100)
        // 100 and then 300 virtual milliseconds pass, 400 in all, beyond the maxTrackingDuration
        // of 300, before tracking ends.
        run(300)
        manager.endTracking()
        run(0)
        val tracking = segments.filter { it.getInt("mode") == 1 }
        // Three tracking segments are sent, with prompt values 3, 4 and 1 in that order.
        assertEquals(listOf(3, 4, 1), tracking.map { it.getInt("prompt") })
        val first = tracking[0]
        assertEquals("user-1", first.getString("user_id"))
        assertEquals(3, first.getJSONArray("seq_motion").length())
        // The third column of the motion rows reads 1, 3 and 5 for the touches at x 1, 2 and 3.
        assertEquals(listOf(1.0, 3.0, 5.0), (0..2).map { first.getJSONArray("seq_motion").getJSONArray(it).getDouble(2) })
        // The accelerometer row's third column holds the second value sent, 2.
        assertEquals(2.0, first.getJSONArray("seq_acc").getJSONArray(0).getDouble(2), 0.0)
        // One accelerometer gives supported_sensors 1; active_sensors may be either 17 or 1023.
        assertEquals(1L, first.getLong("supported_sensors"))
        assertTrue(first.getLong("active_sensors") in setOf(17L, 1023L))
        assertEquals(3, first.getJSONObject("meta_android").getJSONArray("input_devices_motion").getJSONArray(0).getInt(3))
        assertEquals(0, tracking[1].getJSONArray("seq_motion").length())
        // The next segment starts at the uptime where the previous one ended, so consecutive
        // segments leave no gap.
        assertEquals(tracking[0].getJSONObject("times").getLong("uptime_end"), tracking[1].getJSONObject("times").getLong("uptime_start"))
    }

    @Test
    fun namedSegmentsCarryTheirTagsUpToTheLimit() {
        config.g = 3
        start()
        manager.beginSegment("checkout")
        // Tags set while checkout is open end up on that segment.
        manager.setUserId("user-2")
        manager.setAdditionalId("order-7")
        manager.setKeyValue("cart", "3")
        manager.endSegment()
        manager.changeAppToken("token-2")
        manager.beginSegment("b")
        manager.beginSegment("c")
        manager.beginSegment("d")
        run(0)
        val checkout = named("checkout").single()
        assertEquals("user-2", checkout.getString("user_id"))
        assertEquals("order-7", checkout.getString("additional_id"))
        // Key/value pairs are sent as an array of two-element arrays.
        assertEquals("[[\"cart\",\"3\"]]", checkout.getJSONArray("key_values").toString())
        // setUserId also sends a USERID segment of its own.
        assertEquals("user-2", named("USERID").single().getString("user_id"))
        val tokenChange = segments.single { it.isNull("seg_name") }
        assertEquals("token-2", tokenChange.getString("app_token"))
        // The segment sent for the token change has no seg_name, carries the new token, and has a
        // seg_count of 1.
        assertEquals(1, tokenChange.getInt("seg_count"))
        assertEquals(1, named("b").single().getInt("prompt"))
        assertEquals(2, named("c").single().getInt("prompt"))
        // Beginning b, c and d without ending any of them sends b and c with prompts 1 and 2, and
        // nothing named d.
        assertTrue(named("d").isEmpty())
    }

    @Test
    fun firstTouchGivesOneTouchSegment() {
        start()
        run(100)
        assertTrue(named("TOUCH").isEmpty())
        touch(MotionEvent.ACTION_DOWN, 5f)
        run(40)
        touch(MotionEvent.ACTION_MOVE, 6f)
        run(40)
        touch(MotionEvent.ACTION_UP, 7f)
        run(100)
        run(100)
        // Down, move and up 40 ms apart give one TOUCH segment that holds all three samples.
        val touch = named("TOUCH").single()
        assertTrue(touch.getBoolean("is_new"))
        assertEquals(3, touch.getJSONArray("seq_motion").length())
        // The manager also records in shared preferences that the touch check has happened.
        assertTrue(app.getSharedPreferences("Quago_temp_shared_preferences", 0).getBoolean("touch_checked", false))
    }

    @Test
    fun withoutCallbackSegmentsReachTheCollectorThroughRetries() {
        val collector = standin.CollectorStandIn()
        try {
            collector.unavailableFor = 2
            // With the listener cleared and the collector's URL in the config, segments go out
            // over the network.
            config.d = null
            config.j = collector.url()
            start()
            val network = shadowOf(manager.networkManager.thread.looper)
            // Advances the network thread one virtual second at a time, up to 50 seconds, until
            // the collector holds a segment.
            for (attempt in 0 until 50) {
                if (collector.segments.isNotEmpty()) break
                network.idleFor(Duration.ofSeconds(1))
            }
            // Two refused attempts and one accepted attempt make three.
            assertEquals(3, collector.attempts)
            val upload = collector.segments.single()
            assertEquals("INIT", upload.getString("seg_name"))
            // The upload wraps the segment: seg_name and env sit at the top level and the app
            // token inside payload.
            assertEquals("stage", upload.getString("env"))
            assertEquals("token-1", upload.getJSONObject("payload").getString("app_token"))
            // After release, a new segment is not uploaded even after five more virtual seconds.
            manager.release()
            manager.beginSegment("after-release")
            run(0)
            network.idleFor(Duration.ofSeconds(5))
            assertEquals(1, collector.segments.size)
        } finally {
            collector.stop()
        }
    }
}
