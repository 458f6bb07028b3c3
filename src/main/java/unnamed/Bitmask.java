/*
 * Two bit packers. encode folds a boolean array into a long, first flag highest. fromSources and
 * decode map an Android InputDevice source mask onto positions in the fixed SOURCES order: one
 * sets a bit per match, the other returns the first match. That order is the code format, so
 * reordering SOURCES changes every code produced.
 */
package unnamed;

import android.view.InputDevice;

/**
 * Packs flags into bitmasks and maps Android input sources to compact codes.
 */
public abstract class Bitmask {
    /** Input sources in the order of their compact bits. */
    private static final int[] SOURCES = {
            InputDevice.SOURCE_KEYBOARD, InputDevice.SOURCE_DPAD, InputDevice.SOURCE_GAMEPAD,
            InputDevice.SOURCE_TOUCHSCREEN, InputDevice.SOURCE_MOUSE, InputDevice.SOURCE_STYLUS,
            InputDevice.SOURCE_TRACKBALL, InputDevice.SOURCE_TOUCHPAD, InputDevice.SOURCE_JOYSTICK,
            InputDevice.SOURCE_ROTARY_ENCODER
    };

    /** The first flag is the most significant bit. */
    public static long encode(boolean[] flags) {
        long mask = 0L;
        for (boolean flag : flags) {
            // Each step shifts left and then adds the next flag, so {true, false, true} gives
            // binary 101, which is 5. Past 64 flags the earliest ones fall off the top.
            mask = (mask << 1) | (flag ? 1L : 0L);
        }
        return mask;
    }

    /** One bit per known source contained in the source mask. */
    public static int fromSources(int sources) {
        int mask = 0;
        for (int i = 0; i < SOURCES.length; i++) {
            // A source matches only when every bit of its constant is present, so partial overlaps
            // do not count. A mask holding only SOURCE_TOUCHSCREEN sets bit 3, giving 8.
            if ((sources & SOURCES[i]) == SOURCES[i]) {
                // Bit i stands for SOURCES[i].
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /** Index of the first known source contained in the source mask, -1 for none. */
    public static int decode(int source) {
        for (int i = 0; i < SOURCES.length; i++) {
            // The first match in array order wins, so a mask with both keyboard and touchscreen
            // gives 0.
            if ((source & SOURCES[i]) == SOURCES[i]) {
                return i;
            }
        }
        return -1;
    }
}
