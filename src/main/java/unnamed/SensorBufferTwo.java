/*
 * Every call returns a new random UUID in its 36-character string form.
 */
package unnamed;

import java.util.UUID;

/**
 * Makes the ids of sessions and segments.
 */
public final class SensorBufferTwo {
    public final String nextId() {
        return UUID.randomUUID().toString();
    }
}
