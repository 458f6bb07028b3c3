/*
 * Holds two indices decoded from an event's primary and secondary masks, plus a mutable counter.
 */
package unnamed;

public final class ConfigSnapshot {
    public int counter = 0;
    public final int primaryIndex;
    public final int secondaryIndex;

    public ConfigSnapshot(MotionEvent event) {
        primaryIndex = Bitmask.decode(event.primaryMask);
        secondaryIndex = Bitmask.decodeSecondary(event.secondaryMask);
    }
}
