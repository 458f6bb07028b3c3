/*
 * Its constant order differs from that of W4, so the two cannot be converted into each other by
 * ordinal.
 */
package com.aldabex.mobile.fortersdk;

/**
 * Data kinds of the tracking engine; X4.a(V4) gives each kind's sample limit.
 */
public enum V4 {
    LIFECYCLE, RESOLUTION, MOTION, KEYS, BATTERY, PRESSURE, LIGHT, GYROSCOPE, GEOMAGNETIC_ROTATION_VECTOR,
    STEP_DETECTOR, AMBIENT_TEMPERATURE, PROXIMITY, MAGNETIC_FIELD, ACCELEROMETER
}
