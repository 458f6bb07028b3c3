/*
 * NetworkHelper calls onResponse on its worker thread for every request, failed ones included.
 */
package com.aldabex.mobile.common.network

import com.aldabex.mobile.common.network.requests.BaseNetworkRequest

interface INetworkResponseListener {
    fun onResponse(request: BaseNetworkRequest?, result: NetworkResult)
}
