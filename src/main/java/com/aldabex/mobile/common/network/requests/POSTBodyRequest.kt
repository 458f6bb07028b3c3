/*
 * The body is rendered from the JSONObject each time it is read, so changes made before the
 * request runs are sent.
 */
package com.aldabex.mobile.common.network.requests

import com.aldabex.mobile.common.network.INetworkResponseListener
import org.json.JSONObject

class POSTBodyRequest(url: String, private val jsonBody: JSONObject, listener: INetworkResponseListener) : BaseNetworkRequest(url, listener) {
    override val method get() = "POST"

    override val body: String get() = jsonBody.toString()
}
