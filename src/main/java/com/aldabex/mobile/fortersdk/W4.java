/*
 * New constants belong at the end, which keeps earlier ordinals, and so the existing bit
 * positions, unchanged.
 */
package com.aldabex.mobile.fortersdk;

/**
 * Sensor types the engine can register. The order is fixed: SensorTypeMap maps these ordinals to
 * the bit positions of active_sensors.
 */
public enum W4 {
    BATTERY, ACCELEROMETER, MAGNETIC_FIELD, GYROSCOPE, PROXIMITY, LIGHT, PRESSURE, AMBIENT_TEMPERATURE,
    STEP_DETECTOR, GEOMAGNETIC_ROTATION_VECTOR
}
