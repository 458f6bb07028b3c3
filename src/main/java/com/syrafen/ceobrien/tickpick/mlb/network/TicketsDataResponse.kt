/*
 * Serves the string passed in at construction, unchanged, as a DataResponse body.
 */
package com.syrafen.ceobrien.tickpick.mlb.network

import com.dalrira.ballpark.tickets.DataResponse

/** The ticket payload that JS passed in. */
class TicketsDataResponse(val data: String) : DataResponse {
    override suspend fun body(): String = data
}
