/*
 * A DataPoint holding a second timestamp, a direction code, a kind mask and a value. copy and
 * clone both build an empty instance and fill it through copyTo, which also carries over the
 * inherited timestamp. isSameAs compares only the four fields declared here, so the inherited
 * timestamp does not affect equality.
 */
package unnamed;

public final class RotationEvent extends DataPoint {
    public long timestamp2;
    public int direction;
    public int kind;
    public int value;

    @Override
    public final DataPoint copy() {
        RotationEvent event = new RotationEvent();
        this.copyTo(event);
        return event;
    }

    @Override
    public final boolean isSameAs(DataPoint data) {
        if (!(data instanceof RotationEvent)) {
            return false;
        } else {
            RotationEvent event = (RotationEvent) data;
            // All four own fields must match, e.g. two events that differ only in value are not
            // the same.
            return this.direction == event.direction && this.timestamp2 == event.timestamp2 && this.kind == event.kind && this.value == event.value;
        }
    }

    public RotationEvent() {
    }

    @Override
    public final void copyTo(DataPoint data) {
        // A target that is not a RotationEvent is left unchanged, and no error is raised.
        if (data instanceof RotationEvent) {
            RotationEvent event = (RotationEvent) data;
            event.timestamp2 = this.timestamp2;
            event.direction = this.direction;
            event.kind = this.kind;
            event.value = this.value;
            event.timestamp = this.timestamp;
        }
    }

    @Override
    public final Object clone() {
        RotationEvent event = new RotationEvent();
        this.copyTo(event);
        return event;
    }

    @Override
    public final Double[] toArray() {
        // Only timestamp, timestamp2 and direction go into the row, and kind and value are left
        // out. For example, timestamp 10, timestamp2 12 and direction 1 give [10.0, 12.0, 1.0].
        Double[] array = new Double[]{(double) this.timestamp, (double) this.timestamp2, (double) this.direction};
        return array;
    }


    @Override
    public final String toString() {
        String directionStr;

        // Direction 1 prints a down arrow and 2 an up arrow; any other code prints a question
        // mark.
        switch (this.direction) {
            case 1:
                directionStr = "\u2193";
                break;
            case 2:
                directionStr = "\u2191";
                break;
            default:
                directionStr = "?";
        }

        // kind is printed through Bitmask.decode, while value is printed as stored.
        return "[" + directionStr + ", " + this.timestamp + ", " + Bitmask.decode(this.kind) + ", " + this.value + "]";
    }
}
