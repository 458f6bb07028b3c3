// Stand-in for the payments SDK's configuration and asset host (an outside CDN), on 127.0.0.1: it
// serves the files it holds with their Last-Modified time, answers 304 to an If-Modified-Since that
// is not older than the file, and 500 to everything while it is made to fail.
package standin

import com.sun.net.httpserver.HttpExchange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PaymentsAssetServer {
    private class Asset(val content: String, val lastModified: Long)

    private val assets = mutableMapOf<String, Asset>()
    private var clock = System.currentTimeMillis() / 1000 * 1000

    /** Each request's path and its If-Modified-Since header. */
    val requests = mutableListOf<Pair<String, String?>>()

    @Volatile
    var failing = false

    private val server = loopbackServer("/") { handle(it) }

    fun url() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    /** Stores [content] under [path], modified one second after the file before. */
    @Synchronized
    fun put(path: String, content: String) {
        clock += 1000
        assets[path] = Asset(content, clock)
    }

    /** A configuration entry naming this server's [path] for the URL [name]. */
    fun namedUrl(name: String, path: String) =
        """{"name":"$name","urls":[{"endpoint":{"scheme":"http","host":"127.0.0.1","port":${server.address.port},"path":"$path"}}]}"""

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val ifModifiedSince = exchange.requestHeaders.getFirst("If-Modified-Since")
        requests.add(path to ifModifiedSince)
        val asset = assets[path]
        val since = ifModifiedSince?.let { runCatching { format().parse(it).time }.getOrNull() }
        when {
            failing -> reply(exchange, 500, "{}")
            asset == null -> reply(exchange, 404, "{}")
            since != null && since >= asset.lastModified -> exchange.sendResponseHeaders(304, -1)
            else -> {
                exchange.responseHeaders.add("Last-Modified", format().format(Date(asset.lastModified)))
                reply(exchange, 200, asset.content)
            }
        }
    }

    private fun format() = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
}
