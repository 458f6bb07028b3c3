// Stand-in for the post-purchase wrapper page's script (an outside web app; a WebView runs no
// script under Robolectric). It reads what native code delivered to the page and answers as the
// page does: initialize first (locale and purchase country required), then authorize or render.
package standin

import org.json.JSONObject

class PostPurchaseWrapperPage {
    private var initialized = false

    /**
     * The page's answer, as the JSON it posts to native code, to the message in [deliveredScript]
     * (`window.KlarnaNativeHook.receiveMessage("<json>");`); null when it does not answer.
     */
    fun answer(deliveredScript: String): String? {
        val quoted = deliveredScript.substringAfter("(").substringBeforeLast(")")
        val message = JSONObject(JSONObject("{\"m\":$quoted}").getString("m"))
        val action = message.getString("action")
        val params = message.optJSONObject("params") ?: JSONObject()
        return when {
            action == "postPurchaseInitialize" ->
                if (params.optString("locale").isEmpty() || params.optString("purchaseCountry").isEmpty()) {
                    fail(message, "Locale and purchase country are required.")
                } else {
                    initialized = true
                    answer(message, "postPurchaseInitializeResponse", JSONObject())
                }
            !initialized -> fail(message, "Post purchase is not initialized.")
            action == "postPurchaseAuthorizationRequest" -> answer(message, "postPurchaseAuthorizationRequestResponse", JSONObject())
            action == "postPurchaseRenderOperation" -> answer(
                message, "postPurchaseRenderOperationResponse",
                JSONObject().put("renderOperationResult", if (params.optString("operationToken").isEmpty()) "failed" else "success")
            )
            else -> null
        }
    }

    private fun fail(message: JSONObject, text: String) = answer(
        message, "postPurchaseError",
        JSONObject().put("actionType", message.getString("action")).put("message", text)
            .put("status", "ERROR").put("isPublic", "true").put("isFatal", "false")
    )

    private fun answer(message: JSONObject, action: String, params: JSONObject) = JSONObject()
        .put("action", action).put("sender", "KlarnaPostPurchaseWrapper").put("receiver", "Native")
        .put("messageId", message.optString("messageId")).put("params", params).toString()
}
