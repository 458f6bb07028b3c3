// Stand-in for the link REST API (an outside server): customers and their accounts, held in memory on
// 127.0.0.1. PUT /public/v1/customers/{id} stores a customer, POST .../{id}/accounts adds an account;
// GETs answer from what it holds, and only for the bearer token it was given.
package standin

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject

class LinkApiServer(private val token: String = "test-token") {
    private val customers = mutableMapOf<String, JSONObject>()
    private val accounts = mutableMapOf<String, JSONArray>()
    private val server = loopbackServer("/public/v1/customers/") { handle(it) }

    fun url() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.removePrefix("/public/v1/customers/").split("/")
        val id = parts[0]
        val body = exchange.requestBody.readBytes().decodeToString()
        when {
            exchange.requestHeaders.getFirst("Authorization") != "Bearer $token" -> reply(exchange, 401, "{}")
            exchange.requestMethod == "PUT" && parts.size == 1 -> {
                customers[id] = JSONObject(body).put("id", id)
                reply(exchange, 200, customers.getValue(id).toString())
            }
            exchange.requestMethod == "POST" && parts.getOrNull(1) == "accounts" -> {
                accounts.getOrPut(id) { JSONArray() }.put(JSONObject(body))
                reply(exchange, 201, body)
            }
            exchange.requestMethod != "GET" || id !in customers -> reply(exchange, 404, "{}")
            parts.size == 1 -> reply(exchange, 200, customers.getValue(id).toString())
            else -> reply(exchange, 200, JSONObject().put("customerId", id)
                .put("accountDetails", accounts[id] ?: JSONArray()).toString())
        }
    }
}
