/*
 * Immutable pair of horizontal and vertical densities, printed like "[420.0, 420.0]".
 */
package unnamed;

/**
 * Display density of a segment.
 */
public final class Coordinates {
    public final float xdpi;
    public final float ydpi;

    public Coordinates(float xdpi, float ydpi) {
        this.xdpi = xdpi;
        this.ydpi = ydpi;
    }

    @Override
    public final String toString() {
        return "[" + xdpi + ", " + ydpi + "]";
    }
}
