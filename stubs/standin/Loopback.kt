// Shared by the stand-in servers in this folder (outside services replaced on this machine).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** A started JDK HTTP server on 127.0.0.1 with a free port, handing each request under [path] to [handle]. */
internal fun loopbackServer(path: String, handle: (HttpExchange) -> Unit): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext(path) { exchange -> exchange.use(handle) }
        start()
    }

internal fun reply(exchange: HttpExchange, code: Int, body: String) {
    val bytes = body.toByteArray()
    exchange.responseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(code, bytes.size.toLong())
    exchange.responseBody.write(bytes)
}
