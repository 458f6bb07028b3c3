/*
 * Immutable snapshot of a RequestBuilder: every field is final and set once from the builder, so
 * later edits to that builder never reach the policy.
 */
package unnamed;

/**
 * Queue limit and randomized exponential backoff of the upload queue.
 */
public final class RetryPolicy {
    public final String url;
    public final int queueLimit;
    public final long deadline;
    public final long initialInterval;
    public final float minFactor;
    public final float maxFactor;
    public final float multiplier;
    public final long maxDelay;

    /**
     * A null builder throws NullPointerException at the first read, and each value is taken
     * exactly as given, so a null url stays null.
     */
    public RetryPolicy(RequestBuilder builder) {
        this.url = builder.url;
        this.queueLimit = builder.queueLimit;
        this.deadline = builder.deadline;
        this.initialInterval = builder.initialInterval;
        this.minFactor = builder.minFactor;
        this.maxFactor = builder.maxFactor;
        this.multiplier = builder.multiplier;
        this.maxDelay = builder.maxDelay;
    }
}
