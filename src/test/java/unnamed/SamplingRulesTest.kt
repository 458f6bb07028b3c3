/*
 * Feeds key, motion and lifecycle events into a DataDispatcher and reads its containers back
 * through SegmentUtils. The tests check which events are kept and how stored values come out as
 * rows of numbers. A new container's writeIndex is -1 and it points at the last slot written.
 */
package unnamed

import android.view.KeyEvent
import android.view.MotionEvent
import com.aldabex.mobile.fortersdk.S4
import com.aldabex.mobile.fortersdk.X4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SamplingRulesTest {
    private val dispatcher = DataDispatcher(null, InputDevicesManager(null), X4())

    @Test
    fun keysKeepOnlyDownAndUp() {
        dispatcher.dispatchKey(KeyEvent(10L, 20L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0))
        dispatcher.dispatchKey(KeyEvent(10L, 30L, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 0))
        dispatcher.dispatchKey(KeyEvent(10L, 40L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0))
        dispatcher.dispatchKey(null)
        // ACTION_MULTIPLE and null are dropped, so only two keys are stored, in slots 0 and 1.
        assertEquals(1, dispatcher.keysContainer.writeIndex)
        val keys = SegmentUtils.collectKeyEvents(dispatcher.keysContainer, 0L, 100L, 0)
        // Rows come out newest first as event time, down time and an action code, with UP as 2 and
        // DOWN as 1.
        assertEquals(listOf(listOf(40.0, 10.0, 2.0), listOf(20.0, 10.0, 1.0)), keys.map { (it as RotationEvent).toArray().toList() })
    }

    @Test
    fun motionDropsCancelAndCapsPressure() {
        dispatcher.dispatchMotion(MotionEvent.obtain(1L, 5L, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        // A cancelled gesture is not stored, so the container stays empty.
        assertEquals(-1, dispatcher.motionContainer.writeIndex)
        dispatcher.dispatchMotion(MotionEvent.obtain(1L, 5L, MotionEvent.ACTION_OUTSIDE, 1f, 2f, 3f, 1f, 0, 1f, 1f, 0, 0))
        val sample = (dispatcher.motionContainer.buffer as Array<MotionEvent2>)[0]
        // ACTION_OUTSIDE is kept and stored with action 3, and the pressure of 3 is capped to 1.
        assertEquals(3, sample.action)
        assertEquals(1f, sample.pressure)
    }

    @Test
    fun segmentWindowsSkipOutsideSamplesAndRebase() {
        for (time in listOf(100L, 200L, 300L)) {
            dispatcher.dispatchLifeCycle(LifecycleEvent(EventType.ON_PAUSE).apply { timestamp = time })
        }
        val out = ArrayList<Array<Double>>()
        // The window from 150 to 300 skips the sample at 100 and includes the one at 300.
        SegmentUtils.collectSensorData(dispatcher.lifeCycleContainer, out, 150L, 300L, 0)
        // Rebasing subtracts 100 from each row's time in place, so 200 and 300 become 100 and 200;
        // 2.0 is ON_PAUSE's code.
        SegmentUtils.rebaseSensorTimes(100L, out)
        assertEquals(listOf(listOf(100.0, 2.0), listOf(200.0, 2.0)), out.map { it.toList() })
        out.clear()
        // With the last argument 1 over the whole range, only the sample at 300 comes out, not
        // rebased.
        SegmentUtils.collectSensorData(dispatcher.lifeCycleContainer, out, 0L, 300L, 1)
        assertEquals(300.0, out.single()[0], 0.0)
    }

    @Test
    fun repeatedMovesAtOnePositionKeepTheFirst() {
        val state = HashMap<Any, Any>()
        val history = HashMap<Any, Any>()
        val out = java.util.LinkedList<Any?>()
        var count = 0
        for (x in listOf(5f, 5f, 6f)) {
            val move = MotionEvent2().apply { action = 3; this.x = x }
            // processMotionEvent returns the count to continue from; the caller adds the event and
            // increments afterwards.
            count = SegmentUtils.processMotionEvent(state, history, move, out, count, true)
            out.add(move)
            count++
        }
        // Three moves with three increments end at 2, so the repeated move at x 5 lowered the
        // returned count by one, and the first entry in out was set to null.
        assertEquals(2, count)
        assertNull(out[0])
    }

    @Test
    fun flagsAndLevels() {
        // true, false, true sets bits 0 and 2, giving 5.
        assertEquals(0b101L, Bitmask.encode(booleanArrayOf(true, false, true)))
        assertEquals(2, LifecycleEvent.stateToCode(EventType.ON_PAUSE))
        LogConfig.setLogLevel(null)
        assertEquals(S4.INFO.a, LogConfig.logLevel)
        // The log level lives on LogConfig, not on this instance, so it is set back to VERBOSE for
        // the tests that follow.
        LogConfig.setLogLevel(S4.VERBOSE)
    }
}
