/*
 * walk is the only reader of a RingBuffer here: it copies matching slots newest first, and the
 * public collectors return that list, reverse it into arrays, or only count it. The rebase helpers
 * then shift the times in those arrays, and processMotionEvent thins repeats while a caller builds
 * its output list.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Walks the ring buffers for one segment's window and prepares the sequences of its payload.
 */
public abstract class SegmentUtils {
    public static final Logger LOGGER = LogConfig.createLogger("SegmentUtils");

    /**
     * Drops repeats, walking newest first: when a pointer's sample matches the previous (newer)
     * sample of the same pointer and type at the same position (and, for non-move events, the
     * same time), the newer one is removed from out, so each position keeps its first sample.
     * Returns the count after removals.
     */
    public static int processMotionEvent(HashMap state, HashMap history, MotionEvent2 sample, LinkedList out, int count, boolean isMove) {
        // history holds the last (newer) sample seen per pointer and state its index in out; both
        // must be kept across all calls of one pass.
        MotionEvent2 newer = (MotionEvent2) history.get(sample.pointerId);
        Integer newerIndex = (Integer) state.get(sample.pointerId);
        if (newer != null && newerIndex != null && newer.x == sample.x && newer.y == sample.y
                && (isMove || newer.timestamp == sample.timestamp) && out.get(newerIndex) == newer) {
            // The slot is nulled rather than removed so the indices saved in state stay valid; the
            // identity check above skips a slot already nulled, so count drops once per sample.
            // For example, pointer 3 at (5, 7) saved at index 0, then an older move sample of
            // pointer 3 also at (5, 7): out[0] becomes null and count goes from 4 to 3.
            out.set(newerIndex, null);
            count--;
        }
        history.put(sample.pointerId, sample);
        // Saves out.size(), so the caller must append sample to out right after this call for the
        // index to point at it.
        state.put(sample.pointerId, out.size());
        return count;
    }

    /** Key samples between from and to, newest first, at most limit of them (0 for no limit). */
    public static LinkedList collectKeyEvents(RingBuffer keys, long from, long to, int limit) {
        return walk(keys, from, to, limit);
    }

    /** Appends the samples of the buffer between from and to to out, oldest first. */
    public static void collectSensorData(RingBuffer buffer, List out, long from, long to, int limit) {
        if (buffer == null) {
            return;
        }
        // walk returns newest first; taking from the end turns that into oldest first.
        LinkedList samples = walk(buffer, from, to, limit);
        while (!samples.isEmpty()) {
            out.add(((DataPoint) samples.removeLast()).toArray());
        }
    }

    /** Motion samples between from and to, counted up to cap. */
    public static int countSamples(RingBuffer motion, long from, long to, int cap) {
        // A cap of 0 counts every match, because walk treats limit 0 as no limit.
        return walk(motion, from, to, cap).size();
    }

    /** Makes the event time and down time of each sample relative to base. */
    public static void rebaseSampleTimes(long base, List samples) {
        for (Object item : samples) {
            Double[] sample = (Double[]) item;
            // Base 1000 turns [1500.0, 1200.0, ...] into [500.0, 200.0, ...]; every item must be a
            // Double[] whose first two entries are non-null.
            sample[0] -= base;
            sample[1] -= base;
        }
    }

    /** Makes the time of each sample relative to base. */
    public static void rebaseSensorTimes(long base, List samples) {
        for (Object item : samples) {
            ((Double[]) item)[0] -= base;
        }
    }

    /**
     * Copies of the written slots whose time is in [from, to], newest first. Each slot is copied
     * under its lock; the walk stops at the first slot never written (time 0).
     */
    private static LinkedList walk(RingBuffer buffer, long from, long to, int limit) {
        LinkedList result = new LinkedList();
        Object[] slots = buffer.buffer;
        // writeIndex -1 ends the loop before any slot is read, giving an empty list.
        int index = buffer.writeIndex;
        // At most one lap backwards with wrap-around: with 4 slots and writeIndex 1 the order is
        // 1, 0, 3, 2. The limit counts only samples inside [from, to].
        for (int remaining = slots.length; index != -1 && remaining > 0 && (limit == 0 || result.size() < limit); remaining--) {
            DataPoint slot = (DataPoint) slots[index];
            DataPoint copy;
            // The copy is made while holding the slot's monitor, so a writer synchronizing on the
            // same slot cannot change it halfway.
            synchronized (slot) {
                copy = slot.copy();
            }
            if (copy.timestamp == 0L) {
                break;
            }
            // Slots outside the window are skipped, not a reason to stop, so samples newer than to
            // do not hide older ones in range.
            if (copy.timestamp >= from && copy.timestamp <= to) {
                result.add(copy);
            }
            index = index == 0 ? slots.length - 1 : index - 1;
        }
        return result;
    }
}
