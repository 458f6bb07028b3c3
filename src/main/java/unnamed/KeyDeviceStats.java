/*
 * Counter keyed by the kind of the sample it is built from. count starts at 0 and is left to
 * callers.
 */
package unnamed;

/**
 * Per-device count of the key samples of one segment.
 */
public final class KeyDeviceStats {
    public final int source;
    public int count;

    public KeyDeviceStats(RotationEvent sample) {
        this.source = sample.kind;
    }
}
