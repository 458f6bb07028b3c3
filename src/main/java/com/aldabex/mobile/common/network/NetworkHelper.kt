/*
 * Turns each BaseNetworkRequest into one HttpURLConnection call and never throws to the caller.
 * Every outcome, including a bad URL or a timeout, becomes a NetworkResult handed to the request's
 * listener.
 */
package com.aldabex.mobile.common.network

import com.aldabex.mobile.common.network.requests.BaseNetworkRequest
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Runs queued requests one at a time on a background thread and hands each result to the
 * request's listener.
 */
class NetworkHelper(private val configuration: NetworkConfiguration) {
    /**
     * There is only one thread, so requests run in queue order and a slow one delays the rest.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun queueRequest(request: BaseNetworkRequest) {
        executor.execute { request.listener.onResponse(request, execute(request)) }
    }

    private fun execute(request: BaseNetworkRequest): NetworkResult = try {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            // Connect and read timeouts apply separately, so with 30_000 the connect may take up
            // to 30 s and each read another 30 s.
            connection.connectTimeout = configuration.timeoutMillis
            connection.readTimeout = configuration.timeoutMillis
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            request.body?.let { body ->
                connection.setRequestProperty("Content-Type", "application/json")
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            // For codes of 400 and up, the body comes from the error stream. That stream may be
            // null, which leaves the body null.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            NetworkResult(code, stream?.bufferedReader()?.use { it.readText() }, null)
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        NetworkResult(0, null, e)
    }
}
