// Stand-in for the tracking segment collector (the server behind X4.j): a JDK HTTP server on
// 127.0.0.1 that unzips each uploaded segment and keeps it.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class CollectorStandIn {
    /** Each accepted upload: its envelope, with "payload" replaced by the unzipped segment JSON. */
    public final List<JSONObject> segments = new CopyOnWriteArrayList<>();
    /** Attempts received, accepted or not. */
    public volatile int attempts;
    /** How many of the next attempts find the collector unavailable (503). */
    public volatile int unavailableFor;
    private final HttpServer server;

    public CollectorStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/record", exchange -> {
            attempts++;
            int code;
            try (InputStream body = exchange.getRequestBody()) {
                JSONObject envelope = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
                if (!"POST".equals(exchange.getRequestMethod())) {
                    code = 405;
                } else if (unavailableFor > 0) {
                    unavailableFor--;
                    code = 503;
                } else {
                    byte[] zipped = Base64.getMimeDecoder().decode(envelope.getString("payload"));
                    try (InputStream unzip = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
                        envelope.put("payload", new JSONObject(new String(unzip.readAllBytes(), StandardCharsets.UTF_8)));
                    }
                    segments.add(envelope);
                    code = 200;
                }
            } catch (Exception e) {
                code = 400;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/record";
    }

    public void stop() {
        server.stop(0);
    }
}
