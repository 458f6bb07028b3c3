// Stand-in for the ticket-back endpoint (an outside server), on 127.0.0.1: PUT /{ticketId} stores a
// ticket's back (a JSON object); GET /{ticketId} answers it, to requests that carry every header named
// in requiredHeaders with a value.
package standin


class TicketBackServer(private val requiredHeaders: List<String> = emptyList()) {
    private val ticketBacks = mutableMapOf<String, String>()
    private val server = loopbackServer("/") {
        val ticketId = it.requestURI.path.removePrefix("/")
        when {
            it.requestMethod == "PUT" -> {
                ticketBacks[ticketId] = it.requestBody.readBytes().decodeToString()
                reply(it, 200, ticketBacks.getValue(ticketId))
            }
            requiredHeaders.any { name -> it.requestHeaders.getFirst(name).isNullOrEmpty() } -> reply(it, 401, "{}")
            else -> ticketBacks[ticketId]?.let { back -> reply(it, 200, back) } ?: reply(it, 404, "{}")
        }
    }

    fun url() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)
}
