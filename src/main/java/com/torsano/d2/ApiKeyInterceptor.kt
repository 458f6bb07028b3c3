/*
 * Rewrites each outgoing request's target and API key header in a single interceptor step.
 */
package com.torsano.d2

import com.torsano.preferences.PrefsService
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored API key to every request and, when a custom instance host is set, sends the
 * request there instead ("host" means https://host; a value with a scheme keeps its scheme and port).
 */
class ApiKeyInterceptor(private val prefsService: PrefsService) : Interceptor {
    var overridePrefsService: PrefsService? = null
    var customInstanceHost: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = customInstanceHost?.takeIf { it.isNotBlank() }?.let { host ->
            val base = (if ("://" in host) host else "https://$host").toHttpUrl()
            request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        } ?: request.url
        // An override service, when set, wins over the injected one.
        val apiKey = (overridePrefsService ?: prefsService).apiKey()
        // header() replaces any value already set under this name.
        return chain.proceed(request.newBuilder().url(url).header(HEADER, apiKey).build())
    }

    companion object {
        const val HEADER = "x-storyteller-api-key"
    }
}
