/*
 * A mutable holder of settings. Its defaults are STAGE, no segment limits (-1), motion roll-over
 * after 1000 samples, one-second checks and a 60-second cap on a tracking segment.
 */
package com.aldabex.mobile.fortersdk;

import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Tracking engine configuration, passed to TrackingManager.initialize.
 */
public final class X4 {
    /** Environment flavor. */
    public U4 a = U4.STAGE;
    /** App token. */
    public String c;
    /** Receives the segments as JSON; null sends them to the collector at j. */
    public SegmentListener d;
    /** Disables the native storage and root check. */
    public boolean e;
    /** Wrapper version. */
    public String f;
    /** Max explicit segments, -1 for no limit. */
    public int g = -1;
    /** Motion samples that roll a tracking segment over. */
    public int h = 1000;
    /** Period of the tracking check, ms. */
    public long i = 1000L;
    /** Collector endpoint. */
    public String j = "https://api.recorder.example/v1/record";
    /** Period of the touch check, ms. */
    public long k = 1000L;
    /** Max tracking segment duration, ms. */
    public long maxTrackingDuration = 60000L;
    /** Max tracking segments, -1 for no limit. */
    public int maxTrackingSegments = -1;
    /** Per-kind sample limits; 0 means no cap. */
    public final EnumMap<V4, Integer> limits = new EnumMap<>(V4.class);
    /** Sensors recorded over the whole segment rather than the motion window. */
    public final EnumSet<W4> fullSegmentSensors = EnumSet.noneOf(W4.class);

    /**
     * Kinds with no entry return 0, meaning no cap. After limits.put(V4.MOTION, 500), a(MOTION)
     * returns 500 and a(KEYS) returns 0.
     */
    public int a(V4 kind) {
        Integer limit = limits.get(kind);
        return limit == null ? 0 : limit;
    }

    /**
     * True only for sensors added to fullSegmentSensors, which starts empty.
     */
    public boolean a(W4 sensor) {
        return fullSegmentSensors.contains(sensor);
    }

    /**
     * Returns maxTrackingDuration as it is, in milliseconds.
     */
    public long a() {
        return maxTrackingDuration;
    }

    public int b() {
        return maxTrackingSegments;
    }

    /**
     * Sets the app token in c. The overloads of a are told apart only by parameter type.
     */
    public void a(String appToken) {
        this.c = appToken;
    }
}
