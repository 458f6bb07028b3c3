/*
 * Computes a value once, on first request under the instance lock, and returns the cached instance
 * after that.
 */
package com.aldabex.mobile.common

internal class Lazy<T: Any>(
        private val factory: () -> T
) {
    private var cachedValue: T? = null

    @Synchronized
    fun instance() = cachedValue ?: factory().also { cachedValue = it }
}
