/*
 * The values rise with severity, so comparing a orders the levels.
 */
package com.aldabex.mobile.fortersdk;

/**
 * Log levels; a holds the android.util.Log priority.
 */
public enum S4 {
    VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

    public final int a;

    S4(int level) {
        this.a = level;
    }
}
