/*
 * A GET with no body, so NetworkHelper sends no Content-Type and writes no output.
 */
package com.aldabex.mobile.common.network.requests

import com.aldabex.mobile.common.network.INetworkResponseListener

class GETSimpleRequest(url: String, listener: INetworkResponseListener) : BaseNetworkRequest(url, listener) {
    override val method get() = "GET"
}
