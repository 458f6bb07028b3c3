/*
 * A null list adds 0. A list's hash depends on its elements' hashes in order, so equal lists
 * combine the same.
 */
package com.torsano.hashing;

import java.util.List;

/** One step of a data-class hash: adds the list's hash to acc, then multiplies by m. */
public final class ListHashCombiner {
    private ListHashCombiner() {
    }

    public static int combine(List<?> value, int acc, int m) {
        return (acc + (value == null ? 0 : value.hashCode())) * m;
    }
}
