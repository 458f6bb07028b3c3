/*
 * One pointer sample as a DataPoint. copy and clone build a fresh instance through copyTo, and
 * isSameAs compares a subset of fields to spot repeated samples. toArray flattens the sample to
 * Doubles in a fixed order, and toString prints the source as its Bitmask.decode index.
 */
package unnamed;

/**
 * One pointer of a touch event; action 0 marks a slot that was never written.
 */
public final class MotionEvent2 extends DataPoint {
    public int action;
    public int pointerId;
    public int source;
    public int toolType;
    public int deviceId;
    public long timestamp2;
    public float x;
    public float y;
    public float size;
    public float pressure;
    public float orientation;

    @Override
    public final DataPoint copy() {
        MotionEvent2 event = new MotionEvent2();
        this.copyTo(event);
        return event;
    }

    @Override
    public final void copyTo(DataPoint data) {
        // A target that is not a MotionEvent2 is left unchanged, with no error.
        if (data instanceof MotionEvent2) {
            MotionEvent2 event = (MotionEvent2) data;
            // The inherited timestamp is copied along with this class's own fields.
            event.timestamp = this.timestamp;
            event.timestamp2 = this.timestamp2;
            event.action = this.action;
            event.pointerId = this.pointerId;
            event.source = this.source;
            event.toolType = this.toolType;
            event.deviceId = this.deviceId;
            event.x = this.x;
            event.y = this.y;
            event.size = this.size;
            event.pressure = this.pressure;
            event.orientation = this.orientation;
        }
    }

    @Override
    public final boolean isSameAs(DataPoint data) {
        if (!(data instanceof MotionEvent2)) {
            return false;
        }
        MotionEvent2 event = (MotionEvent2) data;
        // Source, toolType, size, pressure, orientation and the inherited timestamp are ignored.
        // Two samples with equal action, pointer, position, timestamp2 and device count as the
        // same even when their pressure differs.
        return this.action == event.action && this.pointerId == event.pointerId && this.x == event.x && this.y == event.y
                && this.timestamp2 == event.timestamp2 && this.deviceId == event.deviceId;
    }

    @Override
    public final Double[] toArray() {
        // Fixed order: timestamp, timestamp2, action, pointerId, x, y, size, pressure,
        // orientation, toolType. Source and deviceId are left out, so a reader depends on this
        // index order.
        return new Double[]{(double) this.timestamp, (double) this.timestamp2, (double) this.action, (double) this.pointerId,
                (double) this.x, (double) this.y, (double) this.size, (double) this.pressure, (double) this.orientation,
                (double) this.toolType};
    }

    @Override
    public final Object clone() {
        // Goes through copy() rather than Object.clone.
        return copy();
    }

    @Override
    public final String toString() {
        // The source prints as its index in Bitmask's SOURCES, and as -1 when no known source
        // matches.
        return "[" + this.action + ", " + this.timestamp + ", " + this.pointerId + ", (" + this.x + ", " + this.y + "), "
                + this.pressure + ", " + Bitmask.decode(this.source) + "]";
    }
}
