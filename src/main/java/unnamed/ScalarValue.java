/*
 * DataPoint holding one float sample. copy and clone both go through copyTo, so a field added
 * later must also be copied there. toArray returns [timestamp, value] as doubles.
 */
package unnamed;

public final class ScalarValue extends DataPoint {
    public float value;

    @Override
    public final boolean isSameAs(DataPoint dataPoint) {
        if (!(dataPoint instanceof ScalarValue)) return false;
        // Compares value only and ignores timestamp; float == makes NaN unequal to itself and 0.0
        // equal to -0.0.
        return value == ((ScalarValue) dataPoint).value;
    }

    @Override
    public final void copyTo(DataPoint dataPoint) {
        // A target of another DataPoint type is left untouched.
        if (!(dataPoint instanceof ScalarValue)) return;
        ScalarValue to = (ScalarValue)dataPoint;
        to.value = value;
        to.timestamp = timestamp;
    }

    @Override
    public final DataPoint copy() {
        ScalarValue retObj = new ScalarValue();
        copyTo(retObj);
        return retObj;
    }

    @Override
    public final Double[] toArray() {
        return new Double[] {
                (double)timestamp,
                ((Float)value).doubleValue(),
        };
    }

    @Override
    public final Object clone() {
        ScalarValue retObj = new ScalarValue();
        copyTo(retObj);
        return retObj;
    }

    @Override
    public final String toString() {
        return "[" + timestamp + ", " + value + "]";
    }
}
