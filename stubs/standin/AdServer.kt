// Stand-in for an advertiser's ad server (an outside service that a host app's ads point at), on 127.0.0.1:
// GET /creatives/<name>?w=&h= answers a PNG image of that size (64 x 64 when not given), drawn in a colour
// taken from the name; GET /pixels/<anything> records the tracking-pixel request it receives (path and
// query) and answers 204; GET /hits answers the recorded pixel requests, as a JSON array, in order.
package standin

import org.json.JSONArray
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Collections
import javax.imageio.ImageIO

class AdServer {
    private val hits = Collections.synchronizedList(mutableListOf<String>())
    private val server = loopbackServer("/") { exchange ->
        val path = exchange.requestURI.path
        val query = exchange.requestURI.query.orEmpty().split("&").filter { "=" in it }.associate { it.substringBefore("=") to it.substringAfter("=") }
        when {
            path.startsWith("/creatives/") -> {
                val image = BufferedImage(query["w"]?.toInt() ?: 64, query["h"]?.toInt() ?: 64, BufferedImage.TYPE_INT_RGB)
                val graphics = image.createGraphics()
                graphics.color = java.awt.Color(path.hashCode() and 0xFFFFFF)
                graphics.fillRect(0, 0, image.width, image.height)
                graphics.dispose()
                val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.write(png)
            }
            path.startsWith("/pixels/") -> {
                hits += path + (exchange.requestURI.query?.let { "?$it" } ?: "")
                exchange.sendResponseHeaders(204, -1)
            }
            path == "/hits" -> reply(exchange, 200, synchronized(hits) { JSONArray(hits.toList()) }.toString())
            else -> reply(exchange, 404, "{}")
        }
    }

    fun url() = "http://127.0.0.1:${server.address.port}"

    /** The tracking-pixel requests received so far. */
    fun hits(): List<String> = synchronized(hits) { hits.toList() }

    fun stop() = server.stop(0)
}
