/*
 * Tests the tickets network data provider against a local ticket-back server that demands an
 * Authorization header. Ticket lists come straight from the TicketsData string, while ticket backs
 * are fetched over HTTP with the provider's current headers.
 */
package com.syrafen.ceobrien.tickpick

import com.dalrira.ballpark.tickets.TicketsIdentifier
import com.syrafen.ceobrien.tickpick.mlb.TicketsData
import com.syrafen.ceobrien.tickpick.mlb.network.TicketsNetworkDataProvider
import io.ktor.client.plugins.ClientRequestException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.TicketBackServer
import java.net.HttpURLConnection
import java.net.URL

class TicketsNetworkDataProviderTest {
    /**
     * The server is seeded at construction with a back for T1 through a raw PUT. The 200 check
     * proves the seed was stored before any test runs.
     */
    private val server = TicketBackServer(requiredHeaders = listOf("Authorization")).also {
        (URL(it.url() + "T1").openConnection() as HttpURLConnection).apply {
            requestMethod = "PUT"
            doOutput = true
            outputStream.use { out -> out.write("""{"Seat": "7"}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
    }
    private val provider = TicketsNetworkDataProvider(server.url(), mapOf("Authorization" to "Bearer t"))

    @Test
    fun ticketsComeFromTheTicketDataAndAWrongIdentifierFails() = runBlocking {
        // TicketsData content is emitted as the body unchanged. Any other TicketsIdentifier emits
        // a single failure.
        assertEquals("[1]", provider.fetchTickets(TicketsData("[1]")).first().getOrThrow().body())
        val wrong = provider.fetchTickets(object : TicketsIdentifier {}).toList()
        assertEquals("Incorrect TicketsIdentifier", wrong.single().exceptionOrNull()?.message)
    }

    @Test
    fun ticketBackIsFetchedWithTheHeadersAndHttpErrorsFail() = runBlocking {
        assertEquals("""{"Seat": "7"}""", provider.fetchTicketBack("E1", "119", "T1").getOrThrow().body())
        // An unseeded ticket id yields a 404 ClientRequestException. Clearing apiHeaders then
        // makes the server answer 401, so the headers are read on each call.
        val unknown = provider.fetchTicketBack("E1", "119", "T2").exceptionOrNull()
        assertTrue(unknown is ClientRequestException && unknown.response.status.value == 404)
        provider.apiHeaders = mapOf()
        val unauthorized = provider.fetchTicketBack("E1", "119", "T1").exceptionOrNull()
        assertTrue(unauthorized is ClientRequestException && unauthorized.response.status.value == 401)
    }
}
