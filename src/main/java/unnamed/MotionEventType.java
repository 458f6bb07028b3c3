/*
 * Action codes 1 through 5, with a reverse map from code to constant. The map is filled once when
 * the enum class initializes, and a lookup of 0 or any other unknown code gets null from it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Motion action codes written by DataDispatcher.dispatchMotion.
 */
public enum MotionEventType {
    DOWN(1), POINTER_DOWN(2), MOVE(3), POINTER_UP(4), UP(5);

    public static final Map<Integer, MotionEventType> byCode = new HashMap<>();

    static {
        for (MotionEventType type : values()) {
            // Codes are distinct, so each constant keeps its own entry.
            byCode.put(type.code, type);
        }
    }

    public final int code;

    MotionEventType(int code) {
        this.code = code;
    }
}
