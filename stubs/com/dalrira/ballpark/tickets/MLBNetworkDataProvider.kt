// Stand-in for the ticket SDK (an outside SDK that no registry serves): only what the app calls.
package com.dalrira.ballpark.tickets

import kotlinx.coroutines.flow.Flow

/** The data the ticket screen asks of the app. */
interface MLBNetworkDataProvider {
    suspend fun fetchTickets(ticketsIdentifier: TicketsIdentifier): Flow<Result<DataResponse>>

    suspend fun fetchTicketBack(eventId: String, teamId: String, ticketId: String): Result<DataResponse>
}
