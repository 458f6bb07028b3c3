package com.aldabex.mobile.auth.common

/**
 * The error parameter is non-null, so a result must always come with an error.
 */
interface ContinuationCompatCallback<T> {
    fun onResult(result: T, error: Throwable)
}
