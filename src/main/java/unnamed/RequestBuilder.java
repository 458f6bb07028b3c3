/*
 * Mutable defaults that the RetryPolicy constructor copies one by one, so editing a builder later
 * leaves policies already made unchanged.
 */
package unnamed;

/**
 * Endpoint and retry settings from which a RetryPolicy is made.
 */
public final class RequestBuilder {
    public String url;
    public int queueLimit = 100;
    public long deadline = 300000L;
    public long initialInterval = 1000L;
    public float minFactor = 0.5f;
    public float maxFactor = 1.5f;
    public float multiplier = 2f;
    public long maxDelay = 5000L;
}
