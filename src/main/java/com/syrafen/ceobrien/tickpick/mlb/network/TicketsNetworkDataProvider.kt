package com.syrafen.ceobrien.tickpick.mlb.network

import com.dalrira.ballpark.tickets.DataResponse
import com.dalrira.ballpark.tickets.MLBNetworkDataProvider
import com.dalrira.ballpark.tickets.TicketsIdentifier
import com.syrafen.ceobrien.tickpick.mlb.TicketsData
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.url
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Provides the ability to download data from MLB Ballpark.
 *
 * @property ticketBackUrl Base URL the ticket id is appended to
 * @property apiHeaders List of custom headers required by the MLB Ballpark
 */
class TicketsNetworkDataProvider(
    var ticketBackUrl: String,
    var apiHeaders: Map<String, String>
) : MLBNetworkDataProvider {
    private val baseClient: HttpClient = HttpClient()
    private val client = baseClient.config {
        // With expectSuccess on, a non-2xx status throws instead of returning, so fetchTicketBack
        // reports it as a failure rather than wrapping an error body.
        expectSuccess = true
    }

    override suspend fun fetchTickets(ticketsIdentifier: TicketsIdentifier): Flow<Result<DataResponse>> =
        flow {
            // The one result is built first and emitted once: an error the collector throws from
            // emit is not caught here and emitted again.
            val result = runCatching<DataResponse> {
                if (ticketsIdentifier !is TicketsData) throw Throwable("Incorrect TicketsIdentifier")
                TicketsDataResponse(ticketsIdentifier.ticketdata)
            }
            emit(result)
        }

    /**
     * Fetches ticket data from the provided parameters
     *
     * @param eventId - associated with the game
     * @param teamId - associated with the team
     * @param ticketId - associated with the ticket
     */
    override suspend fun fetchTicketBack(eventId: String, teamId: String, ticketId: String):
            Result<DataResponse> {
        return runCatching {
            // Plain concatenation adds no separator, so ticketBackUrl must already end with one.
            val urlString = ticketBackUrl + ticketId
            val response = client.get {
                url(urlString)
                headers {
                    // set replaces any earlier value for the same header name.
                    apiHeaders.forEach { (key, value) ->
                        set(key, value)
                    }
                }
            }
            KtorDataResponse(response)
        }.onFailure {
            Result.failure<DataResponse>(it)
        }
    }

}
