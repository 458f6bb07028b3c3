// Stand-in for the on-site-messaging API (an outside service), on 127.0.0.1: GET .../messaging
// answers a placement it holds for a client it knows, with the texts filled in from the purchase
// amount and locale, and an impression URL; GET /impression records the impression. A long client id
// (the API's v4) must come in the Authorization header with an Origin.
package standin

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

class OsmApiServer(private val clientId: String = "client-1") {
    private class Placement(val text: String, val learnMoreUrl: String)

    private val placements = mutableMapOf<String, Placement>()

    /** The placement keys whose impression was sent. */
    val impressions = mutableListOf<String>()

    /** The query of each placement request. */
    val requests = mutableListOf<Map<String, String>>()

    private val server = loopbackServer("/") { handle(it) }

    fun url() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    /** Holds a placement whose main text is [text] ("{amount}" is replaced by the amount). */
    @Synchronized
    fun putPlacement(key: String, text: String, learnMoreUrl: String) {
        placements[key] = Placement(text, learnMoreUrl)
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val parts = it.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }
        val key = query["placement_key"].orEmpty()
        if (exchange.requestURI.path.endsWith("/impression")) {
            impressions.add(key)
            return reply(exchange, 204, "")
        }
        if (!exchange.requestURI.path.endsWith("/messaging")) return reply(exchange, 404, "{}")
        requests.add(query)
        val placement = placements[key]
        // Long client ids come as "Authorization: basic <id>" with the SDK's Origin instead of in the query.
        val authorization = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("basic ")
        val caller = if (authorization != null && exchange.requestHeaders.getFirst("Origin") != null) authorization else query["client_id"]
        when {
            caller != clientId -> reply(exchange, 401, error("UNAUTHORIZED", "Unknown client id"))
            placement == null -> reply(exchange, 404, error("NOT_FOUND", "Placement $key not found"))
            else -> reply(exchange, 200, content(key, placement, query["purchase_amount"], query["locale"].orEmpty()))
        }
    }

    private fun content(key: String, placement: Placement, amount: String?, locale: String): String {
        val minor = amount?.toLongOrNull()
        val text = placement.text.replace("{amount}", minor?.let { "%d.%02d".format(it / 100, it % 100) } ?: "")
        val nodes = JSONArray()
            .put(JSONObject().put("type", "TEXT").put("name", "TEXT_MAIN").put("value", text))
            .put(JSONObject().put("type", "TEXT").put("name", "TEXT_LEGAL").put("value", "Terms apply ($locale)."))
            .put(JSONObject().put("type", "ACTION").put("name", "ACTION_LEARN_MORE").put("label", "Learn more").put("url", placement.learnMoreUrl))
        return JSONObject().put("content", JSONObject().put("nodes", nodes))
            .put("impression_url", "${url()}impression?placement_key=$key").toString()
    }

    private fun error(code: String, message: String) = JSONObject().put("error_code", code).put("error_message", message).toString()
}
