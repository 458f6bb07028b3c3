/*
 * Adapts a Ktor HttpResponse to DataResponse, giving its body as text through bodyAsText.
 */
package com.syrafen.ceobrien.tickpick.mlb.network

import com.dalrira.ballpark.tickets.DataResponse
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText

/** A ticket-back answer from the server. */
class KtorDataResponse(val response: HttpResponse) : DataResponse {
    override suspend fun body(): String = response.bodyAsText()
}
