package com.aldabex.mobile.common.network

/**
 * Where the authentication server is, and how long a request may take.
 */
class NetworkConfiguration(val baseUrl: String, val timeoutMillis: Int = 30_000)
