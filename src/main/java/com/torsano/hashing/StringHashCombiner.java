/*
 * A null string adds 0. Overflow wraps as Java int arithmetic does.
 */
package com.torsano.hashing;

/** One step of a data-class hash: adds the value's hash to acc, then multiplies by m. */
public final class StringHashCombiner {
    private StringHashCombiner() {
    }

    public static int combine(String value, int acc, int m) {
        return (acc + (value == null ? 0 : value.hashCode())) * m;
    }
}
