/*
 * Only resume, pause and stop are listed, so no other lifecycle event has a value here.
 */
package unnamed;

/**
 * Activity lifecycle events that are recorded.
 */
public enum EventType {
    ON_RESUME, ON_PAUSE, ON_STOP
}
