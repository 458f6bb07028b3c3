/*
 * DataPoint that carries only its timestamp. isSameAs returns false for any argument, so no two
 * instances ever compare as the same. copy and clone each build a new instance with the same
 * timestamp, and toArray returns a one-element array.
 */
package unnamed;

public final class LongValue extends DataPoint {
    @Override
    public final boolean isSameAs(DataPoint dataPoint) {
        return false;
    }

    @Override
    public final void copyTo(DataPoint dataPoint) {
        // A target of any other DataPoint type is left untouched without an error.
        if (!(dataPoint instanceof LongValue)) return;
        ((LongValue)dataPoint).timestamp = timestamp;
    }

    @Override
    public final DataPoint copy() {
        DataPoint retObj = new LongValue();
        retObj.timestamp = timestamp;
        return retObj;
    }

    @Override
    public final Object clone() {
        DataPoint retObj = new LongValue();
        retObj.timestamp = timestamp;
        return retObj;
    }

    @Override
    public final Double[] toArray() {
        return new Double[] {
                (double)timestamp,
        };
    }

    @Override
    public final String toString() {
        return "[" + timestamp + "]";
    }
}
