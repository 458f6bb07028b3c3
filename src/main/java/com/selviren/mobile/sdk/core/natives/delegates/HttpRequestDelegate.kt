/*
 * Performs a page's HTTP request with the SDK's client. handleMessage returns at once, while a
 * coroutine on the IO dispatcher builds and executes an OkHttp request synchronously. The reply is
 * then posted on the main dispatcher. Any failure becomes a success "false" reply with the
 * exception message, whether it comes from a bad URL, bad headers JSON, a missing client or the
 * network.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Makes a page's `httpRequest {url, method, headers (JSON object), body, contentType}` with the
 * SDK's HTTP client, off the main thread, and answers `{success, status, body}`.
 */
internal class HttpRequestDelegate(dependencyContainer: DependencyContainer?) : NativeFunctionsDelegate, CoroutineScope {
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.io() + Job()

    override fun canHandleMessage(message: WebViewMessage): Boolean = message.action == "httpRequest"

    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        // Looked up on the calling thread. If the container or network manager is missing, client
        // is null and the request fails inside the try.
        val client = dependencyContainer?.provideNetworkManager()?.client
        launch {
            val response = try {
                // A missing url becomes an empty string, which OkHttp's builder rejects, so the
                // failure reply is sent.
                val request = Request.Builder().url(message.params["url"].orEmpty()).apply {
                    // Headers arrive as a JSON object string such as {"Accept":"text/plain"}.
                    // header() replaces any earlier value with the same name.
                    message.params["headers"]?.let { JSONObject(it) }?.let { headers ->
                        headers.keys().forEach { header(it, headers.getString(it)) }
                    }
                    val body = message.params["body"]?.toRequestBody()
                    // With no method given, a body means POST and no body means GET. OkHttp throws
                    // when method and body don't fit, for example GET with a body.
                    method(message.params["method"] ?: if (body == null) "GET" else "POST", body)
                    // Applied after the headers object, so contentType overrides a Content-Type
                    // value taken from it.
                    message.params["contentType"]?.let { header("Content-Type", it) }
                }.build()
                // execute blocks this IO thread, and use closes the response after its body has
                // been read.
                client!!.newCall(request).execute().use {
                    mapOf("success" to "true", "status" to it.code.toString(), "body" to it.body?.string().orEmpty())
                }
            } catch (t: Throwable) {
                loge("httpRequest failed: ${t.message}")
                mapOf("success" to "false", "message" to t.message.orEmpty())
            }
            // The reply is always sent on the main thread, for success and failure alike.
            withContext(Dispatchers.main()) { nativeFunctionsController.respond(message, response) }
        }
    }
}
