/*
 * Bridges OkHttp's callback API to a coroutine. The caller owns the returned Response and must
 * close it.
 */
package com.selviren.mobile.sdk.core.util

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs the call on OkHttp's threads and resumes with its response; cancelling cancels the call.
 */
internal suspend fun Call.executeAsync(): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    // The cancellation hook is registered before the call is enqueued. A network or IO failure is
    // rethrown in the caller as the IOException.
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) = continuation.resume(response)

        override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
    })
}
