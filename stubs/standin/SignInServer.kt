// Stand-in for the sign-in identity provider (an outside server) on 127.0.0.1: its discovery
// document, the authorize step (answers with a redirect carrying a fresh code and the caller's
// state) and the token exchange, which checks the code, client, redirect URI and PKCE verifier and
// issues an unsigned ID token for the nonce and client it was given.
package standin

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

class SignInServer {
    private class Grant(val clientId: String, val redirectUri: String, val nonce: String?, val challenge: String?, val scope: String?)

    private val grants = mutableMapOf<String, Grant>()
    private val server = loopbackServer("/") { handle(it) }

    /** When set, ID tokens name this audience instead of the client. */
    var idTokenAudience: String? = null

    /** When set, ID tokens carry this nonce instead of the one the authorize step was given. */
    var idTokenNonce: String? = null

    fun url() = "http://127.0.0.1:${server.address.port}"

    fun issuer() = "${url()}/idp"

    fun discoveryUrl() = "${issuer()}/.well-known/openid-configuration"

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val query = form(exchange.requestURI.rawQuery)
        // Unlike an OpenID Connect provider's discovery document, this one omits jwks_uri and the
        // supported response types, subject types and signing algorithms.
        when (exchange.requestURI.path) {
            "/idp/.well-known/openid-configuration" -> reply(exchange, 200, JSONObject()
                .put("issuer", issuer())
                .put("authorization_endpoint", "${issuer()}/authorize")
                .put("token_endpoint", "${issuer()}/token").toString())
            "/idp/authorize" -> authorize(exchange, query)
            "/idp/token" -> token(exchange, form(exchange.requestBody.readBytes().decodeToString()))
            else -> reply(exchange, 404, "{}")
        }
    }

    private fun authorize(exchange: HttpExchange, query: Map<String, String>) {
        val clientId = query["client_id"]
        val redirectUri = query["redirect_uri"]
        if (clientId == null || redirectUri == null || query["response_type"] != "code") {
            return reply(exchange, 400, error("invalid_request"))
        }
        val code = UUID.randomUUID().toString()
        grants[code] = Grant(clientId, redirectUri, query["nonce"], query["code_challenge"], query["scope"])
        // When the request carries no state this still appends state=null, whereas OAuth 2.0
        // returns state only if the client sent one.
        exchange.responseHeaders.add("Location", "$redirectUri?code=$code&state=${query["state"]}")
        exchange.sendResponseHeaders(302, -1)
    }

    private fun token(exchange: HttpExchange, body: Map<String, String>) {
        val grant = body["code"]?.let { grants.remove(it) }
        val verifier = body["code_verifier"]
        when {
            body["grant_type"] != "authorization_code" || grant == null -> reply(exchange, 400, error("invalid_grant"))
            grant.clientId != body["client_id"] || grant.redirectUri != body["redirect_uri"] -> reply(exchange, 400, error("invalid_client"))
            grant.challenge != null && (verifier == null || s256(verifier) != grant.challenge) -> reply(exchange, 400, error("invalid_verifier"))
            else -> {
                val now = System.currentTimeMillis() / 1000
                // The ID token declares alg none with a fixed third part and has no sub or iat
                // claim, whereas OpenID Connect ID tokens are signed and always carry both.
                val claims = JSONObject().put("iss", issuer()).put("aud", idTokenAudience ?: grant.clientId)
                    .put("nonce", idTokenNonce ?: grant.nonce).put("auth_time", now).put("exp", now + 3600)
                reply(exchange, 200, JSONObject()
                    .put("access_token", UUID.randomUUID().toString())
                    .put("refresh_token", UUID.randomUUID().toString())
                    .put("id_token", "${base64("{\"alg\":\"none\"}")}.${base64(claims.toString())}.sig")
                    .put("expires_in", 3600).put("scope", grant.scope).put("token_type", "Bearer").toString())
            }
        }
    }

    private fun error(message: String) = JSONObject().put("error_code", message).put("error_message", message).toString()

    private fun s256(verifier: String) =
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

    private fun base64(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())

    private fun form(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
}
