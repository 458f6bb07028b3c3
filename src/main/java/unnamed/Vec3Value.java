/*
 * DataPoint holding a three-float sample. copy and clone both go through copyTo, which copies x,
 * y, z and timestamp. toArray returns [timestamp, x, y, z] as doubles.
 */
package unnamed;

public final class Vec3Value extends DataPoint {
    public float x;
    public float y;
    public float z;

    @Override
    public final boolean isSameAs(DataPoint dataPoint) {
        if (!(dataPoint instanceof Vec3Value)) return false;
        Vec3Value vec = (Vec3Value) dataPoint;
        // Exact float comparison of the three components; timestamp is ignored, so samples taken
        // at different times with equal values count as the same.
        return x == vec.x &&
                y == vec.y &&
                z == vec.z;
    }

    @Override
    public final void copyTo(DataPoint dataPoint) {
        // A target of another DataPoint type is left untouched without an error.
        if (!(dataPoint instanceof Vec3Value)) return;
        Vec3Value to = (Vec3Value)dataPoint;
        to.x = x;
        to.y = y;
        to.z = z;
        to.timestamp = timestamp;
    }

    @Override
    public final DataPoint copy() {
        Vec3Value retObj = new Vec3Value();
        copyTo(retObj);
        return retObj;
    }

    @Override
    public final Double[] toArray() {
        return new Double[] {
                (double)timestamp,
                ((Float)x).doubleValue(),
                ((Float)y).doubleValue(),
                ((Float)z).doubleValue(),
        };
    }

    @Override
    public final Object clone() {
        Vec3Value retObj = new Vec3Value();
        copyTo(retObj);
        return retObj;
    }

    @Override
    public final String toString() {
        return "[" + timestamp + ", " + x + ", " + y + ", " + z + "]";
    }
}
