// Stand-in for the payments wrapper page's script and the payments service behind it (an outside
// web app; a WebView runs no script under Robolectric). It reads what native code delivered to the
// page and answers as the page does: an authorize with a client id or token and session data that
// is a JSON object (or none, for a server-side session) is approved with a new authorization token;
// anything else is answered with an error.
package standin

import org.json.JSONObject
import java.util.UUID

class PaymentsWrapperPage {
    private val sessionId = UUID.randomUUID().toString()
    private var authorizations = 0

    /**
     * The page's answer, as the JSON it posts to native code, to the message in [deliveredScript]
     * (`window.KlarnaNativeHook.receiveMessage("<json>");`); null when it does not answer.
     */
    fun answer(deliveredScript: String): String? {
        val quoted = deliveredScript.substringAfter("(").substringBeforeLast(")")
        val message = JSONObject(JSONObject("{\"m\":$quoted}").getString("m"))
        if (message.optString("action") != "actionToComponent") return null
        val params = message.optJSONObject("params") ?: JSONObject()
        val actionType = params.optString("actionType")
        val answer = JSONObject().put("actionType", actionType)
        if (actionType != "authorize") return answer(message, answer)
        val credential = params.optString("clientId").ifEmpty { params.optString("clientToken") }
        val sessionDataText = params.optString("sessionDataString")
        val sessionData = if (sessionDataText.isEmpty()) JSONObject() else runCatching { JSONObject(sessionDataText) }.getOrNull()
        return when {
            credential.isEmpty() -> answer(message, answer.put("error", "unauthorized").put("message", "Missing client id or client token."))
            sessionData == null -> answer(message, answer.put("error", "invalid_session_data").put("message", "The session data is not a JSON object."))
            else -> {
                authorizations++
                answer.put("approved", "true").put("showForm", "true")
                    .put("finalizeRequired", (params.optString("autoFinalize") == "false").toString())
                    .put("authorizationToken", "auth-$authorizations-$sessionId").put("sessionId", sessionId)
                sessionData.optJSONObject("shipping_address")?.takeIf { params.optString("collectShippingAddress") == "true" }
                    ?.let { answer.put("collectedShippingAddress", it.toString()) }
                sessionData.optString("merchant_reference1").takeIf { it.isNotEmpty() }?.let { answer.put("merchantReference1", it) }
                answer(message, answer)
            }
        }
    }

    private fun answer(message: JSONObject, params: JSONObject) = JSONObject()
        .put("action", "actionToNative").put("sender", "KlarnaPaymentsWrapper").put("receiver", "Native")
        .put("messageId", message.optString("messageId")).put("params", params).toString()
}
