// Stand-in for the device authentication server (NetworkConfiguration.baseUrl): a JDK HTTP server
// on 127.0.0.1 that hands out challenges and, for an authorized caller whose signature over an
// issued challenge verifies, signs an X.509 certificate for the sent public key with its own key.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthServerStandIn {
    private static final byte[] ECDSA_SHA256 = {0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x04, 0x03, 0x02};
    private static final byte[] COMMON_NAME = {0x55, 0x04, 0x03};

    private final HttpServer server;
    private final String apiKey;
    private final KeyPair issuerKey;
    private final Set<String> challenges = ConcurrentHashMap.newKeySet();

    public AuthServerStandIn(String apiKey) throws Exception {
        this.apiKey = apiKey;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        issuerKey = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/challenge", exchange -> {
            String challenge = UUID.randomUUID().toString();
            challenges.add(challenge);
            respond(exchange, 200, "{\"challenge\": \"" + challenge + "\"}");
        });
        server.createContext("/sign", exchange -> {
            try {
                if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    respond(exchange, 401, "{}");
                    return;
                }
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String challenge = request.getString("challenge");
                byte[] publicKeyBytes = Base64.getDecoder().decode(request.getString("public_key"));
                PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                Signature verifier = Signature.getInstance("SHA256withECDSA");
                verifier.initVerify(publicKey);
                verifier.update(challenge.getBytes(StandardCharsets.UTF_8));
                if (!challenges.remove(challenge) || !verifier.verify(Base64.getDecoder().decode(request.getString("signature")))) {
                    respond(exchange, 400, "{}");
                    return;
                }
                respond(exchange, 200, new JSONObject()
                        .put("certificate", Base64.getEncoder().encodeToString(certificate(publicKeyBytes)))
                        .put("token", UUID.randomUUID().toString()).toString());
            } catch (Exception e) {
                respond(exchange, 400, "{}");
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A DER X.509 (v1) certificate for the public key, valid for a year, signed by the issuer key. */
    private byte[] certificate(byte[] subjectPublicKeyInfo) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] algorithm = der(0x30, der(0x06, ECDSA_SHA256));
        byte[] tbs = der(0x30,
                der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                algorithm,
                name("Authentication stand-in"),
                der(0x30, der(0x17, utc.format(new Date(now - 60000L)).getBytes(StandardCharsets.US_ASCII)),
                        der(0x17, utc.format(new Date(now + 365L * 86400000L)).getBytes(StandardCharsets.US_ASCII))),
                name("device"),
                subjectPublicKeyInfo);
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(issuerKey.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        return der(0x30, tbs, algorithm, der(0x03, bits));
    }

    private static byte[] name(String commonName) {
        return der(0x30, der(0x31, der(0x30, der(0x06, COMMON_NAME), der(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.writeBytes(part);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xff);
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }
}
