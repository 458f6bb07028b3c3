/*
 * Immutable value: the constructor stores its five longs in parameter order with no check between
 * them.
 */
package unnamed;

/**
 * Wall-clock and uptime bounds of a segment, with the SDK start time.
 */
public final class TimeRange {
    public final long tsStart;
    public final long tsEnd;
    public final long uptimeStart;
    public final long uptimeEnd;
    public final long tsSdkInit;

    public TimeRange(long tsStart, long tsEnd, long uptimeStart, long uptimeEnd, long tsSdkInit) {
        this.tsStart = tsStart;
        this.tsEnd = tsEnd;
        this.uptimeStart = uptimeStart;
        this.uptimeEnd = uptimeEnd;
        this.tsSdkInit = tsSdkInit;
    }

    @Override
    public final String toString() {
        // Prints all five in constructor order: tsStart 10, tsEnd 20, uptimeStart 3, uptimeEnd 13
        // and tsSdkInit 1 give [10, 20, 3, 13, 1].
        return "[" + tsStart + ", " + tsEnd + ", " + uptimeStart + ", " + uptimeEnd + ", " + tsSdkInit + "]";
    }
}
