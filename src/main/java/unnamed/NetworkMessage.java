/*
 * One upload with its headers and retry bookkeeping. doOutput is true exactly when the payload is
 * not null.
 */
package unnamed;

import java.util.HashMap;

/**
 * One POST of the upload queue with its retry state.
 */
public final class NetworkMessage {
    public final HashMap<String, String> headers = new HashMap<>();
    public final String url;
    public final String payload;
    public final boolean doOutput;
    public final RetryPolicy retryPolicy;
    public int retryCount;
    public long startTime;
    public long nextDelay;
    public long currentInterval;

    public NetworkMessage(String url, String payload) {
        this.url = url;
        this.payload = payload;
        this.doOutput = payload != null;
        // Each message builds its own RetryPolicy rather than sharing one. Its interval starts at
        // that policy's initialInterval, and the other counters start at 0.
        this.retryPolicy = new RetryPolicy(new RequestBuilder());
        this.currentInterval = retryPolicy.initialInterval;
    }
}
