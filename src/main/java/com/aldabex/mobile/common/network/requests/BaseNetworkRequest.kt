/*
 * Subclasses fix the method and may supply a body. NetworkHelper reads url, method, headers and
 * body when it runs the request.
 */
package com.aldabex.mobile.common.network.requests

import com.aldabex.mobile.common.network.INetworkResponseListener

/**
 * One HTTP request for NetworkHelper, with the listener that gets its result.
 */
abstract class BaseNetworkRequest(val url: String, val listener: INetworkResponseListener) {
    val headers = HashMap<String, String>()

    abstract val method: String

    open val body: String? get() = null

    /**
     * A name that is already present is overwritten.
     */
    fun addHeaders(values: Map<String, String>) {
        headers.putAll(values)
    }
}
