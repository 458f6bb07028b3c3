package com.aldabex.mobile.auth.common

/**
 * Receives a result, with the error that caused it, or null when it succeeded.
 */
interface ContinuationCompatCallback<T> {
    fun onResult(result: T, error: Throwable?)
}
