/*
 * NetworkHelper builds these. isSuccessful counts only 200 to 299, so a redirect code or 0 counts
 * as a failure.
 */
package com.aldabex.mobile.common.network

/**
 * Outcome of a request: the HTTP code (0 when none came back), the body and any error.
 */
class NetworkResult(val code: Int, val body: String?, val error: Throwable?) {
    val isSuccessful get() = code in 200..299
}
