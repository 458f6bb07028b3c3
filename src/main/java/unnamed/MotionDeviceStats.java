/*
 * Counter keyed by a motion sample's source and tool type, copied once at construction. count
 * starts at 0.
 */
package unnamed;

/**
 * Per-device count of the motion samples of one segment.
 */
public final class MotionDeviceStats {
    public final int source;
    public final int toolType;
    public int count;

    public MotionDeviceStats(MotionEvent2 sample) {
        this.source = sample.source;
        this.toolType = sample.toolType;
    }
}
