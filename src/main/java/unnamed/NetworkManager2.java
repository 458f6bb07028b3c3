/*
 * Builds a background-priority HandlerThread and binds a RequestQueueHandler to its looper, so
 * work posted to that handler runs on this one thread, in order. The endpoint is the retry
 * policy's url.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Process;

/**
 * Upload queue: a RequestQueueHandler on its own background thread, sending to the endpoint.
 */
public final class NetworkManager2 {
    public final Logger logger = LogConfig.createLogger("NetworkManager");
    public final String endpoint;
    public final HandlerThread thread;
    public final RequestQueueHandler handler;

    public NetworkManager2(RetryPolicy retryPolicy) {
        this.endpoint = retryPolicy.url;
        this.thread = new HandlerThread("NetworkManager", Process.THREAD_PRIORITY_BACKGROUND);
        // The handler is set before start(), so it covers the thread from its first instruction.
        this.thread.setUncaughtExceptionHandler(new NetworkExceptionHandler(this));
        this.thread.start();
        // getLooper() waits until the started thread has prepared its looper, which is why start()
        // must come first.
        this.handler = new RequestQueueHandler(this, this.thread.getLooper(), retryPolicy);
    }
}
