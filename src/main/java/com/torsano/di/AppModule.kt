/*
 * Builds the shared scope, JSON decoder and HTTP client that the component's providers ask for
 * once each.
 */
package com.torsano.di

import com.torsano.d2.ApiKeyInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

/** How the component makes the SDK's shared infrastructure: its coroutine scope, JSON and HTTP client. */
class AppModule {
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and work defaults to the IO
     * dispatcher.
     */
    fun provideScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Fields the models do not declare are skipped instead of failing the decoding.
     */
    fun provideJson(): Json = Json { ignoreUnknownKeys = true }

    fun provideHttpClient(apiKeyInterceptor: ApiKeyInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(apiKeyInterceptor).build()
}
