/*
 * Builds one OkHttp client per manager, whose interceptor stamps every request with the
 * integration and session headers.
 */
package com.selviren.mobile.sdk.core.natives.network

import com.selviren.mobile.sdk.core.integration.Integration
import okhttp3.OkHttpClient

/**
 * Gives the SDK's HTTP client, which names the integration and session in its requests.
 */
internal class NetworkManager(integration: Integration?, sessionId: String?) {
    val client: OkHttpClient = client(integration, sessionId)

    companion object {
        fun client(integration: Integration?, sessionId: String?): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // header replaces any header of the same name already on the request; a null
                // integration or session leaves its header out.
                integration?.let { request.header("X-Integration", it.name.value) }
                sessionId?.let { request.header("X-Session-Id", it) }
                chain.proceed(request.build())
            }
            .build()
    }
}
