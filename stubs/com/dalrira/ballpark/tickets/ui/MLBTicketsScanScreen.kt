// Stand-in for the ticket SDK (an outside SDK that no registry serves): only what the app calls.
// The tickets are the provider's JSON array of objects (ticketId, eventId, teamId, ...); tapping one
// fetches its back, a JSON object whose fields are listed as rows. A Close button ends the screen.
// Ticket data that is not such an array, like an HTTP error, shows as the screen's message.
package com.dalrira.ballpark.tickets.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.dalrira.ballpark.tickets.MLBNetworkDataProvider
import com.dalrira.ballpark.tickets.TicketsIdentifier
import com.dalrira.ballpark.tickets.domain.DisplayItem
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@Composable
fun MLBTicketsScanScreen(
    ticketsIdentifier: TicketsIdentifier,
    networkDataProvider: MLBNetworkDataProvider,
    onClose: () -> Unit
) {
    var tickets by remember { mutableStateOf(listOf<JSONObject>()) }
    var message by remember { mutableStateOf("") }
    var ticketBack by remember { mutableStateOf(listOf<DisplayItem>()) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(ticketsIdentifier) {
        networkDataProvider.fetchTickets(ticketsIdentifier).collect { result ->
            result.mapCatching { response ->
                val array = JSONArray(response.body())
                (0 until array.length()).map { array.getJSONObject(it) }
            }.onSuccess { tickets = it }.onFailure { message = it.message ?: "Error" }
        }
    }
    Column {
        Button(onClick = onClose) { Text("Close") }
        Text(message)
        LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.weight(1f)) {
            items(tickets.size) { index ->
                val ticket = tickets[index]
                TicketCardItemLambda.instance(this)
                Text("Ticket " + ticket.optString("ticketId"), Modifier.clickable {
                    scope.launch {
                        networkDataProvider.fetchTicketBack(
                            ticket.optString("eventId"), ticket.optString("teamId"), ticket.optString("ticketId")
                        ).onSuccess { response ->
                            val back = JSONObject(response.body())
                            ticketBack = back.keys().asSequence().map { DisplayItem(it, back.optString(it)) }.toList()
                        }.onFailure { message = it.message ?: "Error" }
                    }
                })
            }
        }
        LazyColumn(Modifier.weight(1f)) {
            // Built where the rows are counted, so both come from the same ticket back.
            val rows = TicketBackItemsLambda(ticketBack)
            items(ticketBack.size) { index -> rows(this, index) }
        }
    }
}
