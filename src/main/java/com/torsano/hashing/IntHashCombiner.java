/*
 * Example: combine(5, 31, 31) gives (31 + 5) * 31 = 1116. Int overflow wraps silently.
 */
package com.torsano.hashing;

/** One step of a data-class hash: adds the value's hash to acc, then multiplies by m. */
public final class IntHashCombiner {
    private IntHashCombiner() {
    }

    public static int combine(int value, int acc, int m) {
        return (acc + Integer.hashCode(value)) * m;
    }
}
