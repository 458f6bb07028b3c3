/*
 * Records an activity lifecycle change as a DataPoint. The constructor maps the EventType to a
 * small integer code and stamps it with uptime in milliseconds. copy and clone both build an empty
 * instance and fill it through copyTo, so copyTo alone decides which fields are carried over.
 * toString maps the code back to its EventType and prints null for code 0.
 */
package unnamed;

import android.os.SystemClock;

public final class LifecycleEvent extends DataPoint {
    public int state;

    public LifecycleEvent(EventType type) {
        this.state = stateToCode(type);
        // Uses uptime rather than wall time, so the stamp does not jump if the device clock is
        // changed.
        this.timestamp = SystemClock.uptimeMillis();
    }

    // The codes match those decoded in toString()
    public static int stateToCode(EventType type) {
        // ON_RESUME, ON_PAUSE and ON_STOP give codes 1, 2 and 3, and anything else gives 0.
        switch (type) {
            case ON_RESUME:
                return 1;
            case ON_PAUSE:
                return 2;
            case ON_STOP:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public final boolean isSameAs(DataPoint other) {
        if (!(other instanceof LifecycleEvent)) {
            return false;
        } else {
            LifecycleEvent otherEvent = (LifecycleEvent) other;
            // The timestamp is ignored here: two events with the same state match even if they
            // happened at different times.
            return this.state == otherEvent.state;
        }
    }

    @Override
    public final DataPoint copy() {
        LifecycleEvent copy = new LifecycleEvent();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public final Double[] toArray() {
        // Gives a two-element row of timestamp and code, e.g. an ON_PAUSE at uptime 5000 gives
        // [5000.0, 2.0].
        return new Double[]{(double) this.timestamp, Double.valueOf(this.state)};
    }

    @Override
    public final Object clone() {
        LifecycleEvent copy = new LifecycleEvent();
        this.copyTo(copy);
        return copy;
    }

    /**
     * Leaves state at 0; copy and clone use this constructor and then fill the fields through
     * copyTo.
     */
    public LifecycleEvent() {
    }

    @Override
    public final void copyTo(DataPoint other) {
        // A target of any other DataPoint subtype is left unchanged, and no error is raised.
        if (other instanceof LifecycleEvent) {
            LifecycleEvent otherEvent = (LifecycleEvent) other;
            otherEvent.state = this.state;
            otherEvent.timestamp = this.timestamp;
        }
    }

    @Override
    public final String toString() {
        EventType type;
        switch (this.state) {
            case 1:
                type = EventType.ON_RESUME;
                break;
            case 2:
                type = EventType.ON_PAUSE;
                break;
            case 3:
                type = EventType.ON_STOP;
                break;
            default:
                type = null;
        }

        return "[" + this.timestamp + ", " + type + "]";
    }
}
