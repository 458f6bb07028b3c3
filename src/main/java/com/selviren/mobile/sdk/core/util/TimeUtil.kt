/*
 * Gives the current time as whole epoch seconds, with the milliseconds cut off.
 */
package com.selviren.mobile.sdk.core.util

internal object TimeUtil {
    /**
     * Seconds since the epoch, which is in UTC.
     */
    val currentTimeSecondsUTC: Long
        get() = System.currentTimeMillis() / 1000
}
