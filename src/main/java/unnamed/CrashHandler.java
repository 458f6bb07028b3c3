/*
 * Logs the crashing thread's name, then its throwable, through the shared tracking logger at error
 * level.
 */
package unnamed;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        TrackingManager.LOGGER.error("initialize", "Thread = %s", thread.getName());
        TrackingManager.LOGGER.logException("initialize", throwable);
    }
}
