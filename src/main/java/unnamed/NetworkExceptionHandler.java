package unnamed;

/**
 * Logs the thread name and the throwable for an uncaught error on a network thread. It neither
 * rethrows nor restarts the thread.
 */
public final class NetworkExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final NetworkManager2 manager;

    public NetworkExceptionHandler(NetworkManager2 manager) {
        this.manager = manager;
    }

    /**
     * Handles uncaught exceptions that occur in a thread used by NetworkManager.
     *
     * @param thread The thread where the exception occurred.
     * @param throwable The exception that was thrown.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        this.manager.logger.error("NetworkManager", "Thread = %s", thread.getName());
        this.manager.logger.logException("NetworkManager", throwable);
    }
}
