/*
 * Turns callback-based network requests on NetworkHelper into suspend functions. Each builds a
 * listener whose onResponse resumes the waiting coroutine with the NetworkResult, attaches it to a
 * GET or POST request, and queues that request, so the caller stays suspended until the listener
 * fires.
 */
package com.aldabex.mobile.common.network

import com.aldabex.mobile.common.network.requests.BaseNetworkRequest
import com.aldabex.mobile.common.network.requests.GETSimpleRequest
import com.aldabex.mobile.common.network.requests.POSTBodyRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

internal suspend fun NetworkHelper.suspendedNetworkRequest(urlString: String) = suspendCancellableCoroutine<NetworkResult> { cont ->
    val networkResponseListener = object : INetworkResponseListener {
        override fun onResponse(request: BaseNetworkRequest?, result: NetworkResult) {
            // The empty lambda is the cancellation handler: if the coroutine was already
            // cancelled, the result is simply dropped.
            cont.resume(result) { }
        }
    }

    GETSimpleRequest(urlString, networkResponseListener).also { queueRequest(it) }
}

internal suspend fun NetworkHelper.suspendedPostRequest(urlString: String, jsonBody: JSONObject, headers: Map<String, String>): NetworkResult = suspendCancellableCoroutine<NetworkResult> { cont ->
    val networkResponseListener = object : INetworkResponseListener {
        override fun onResponse(request: BaseNetworkRequest?, result: NetworkResult) {
            cont.resume(result) { }
        }
    }

    POSTBodyRequest(urlString, jsonBody,  networkResponseListener).also {
        // Headers are attached before the request is queued, not after.
        it.addHeaders(headers)
    }.also { queueRequest(it) }
}
