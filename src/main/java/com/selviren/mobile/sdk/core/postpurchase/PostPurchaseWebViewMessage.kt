package com.selviren.mobile.sdk.core.postpurchase

import com.selviren.mobile.sdk.core.communication.WebViewMessage

/**
 * Builds the messages sent from the native side to the post purchase wrapper. Every message has
 * origin "Native", target "KlarnaPostPurchaseWrapper" and a fresh random id.
 */
internal object PostPurchaseWebViewMessage {
    /**
     * Create the Initialize message
     *
     * @param locale locale of the assets
     * @param purchaseCountry purchase country
     * @param design optional design for the payment method
     */
    fun createInitializeMessage(locale: String, purchaseCountry: String, design: String? = null) = mutableMapOf<String, String>().apply {
        put("locale", locale)
        put("purchaseCountry", purchaseCountry)
        // A null or blank design is left out of the payload entirely, so the key is absent rather
        // than empty. For example, design = "  " produces only locale and purchaseCountry.
        if (!design.isNullOrBlank()) {
            put("design", design)
        }
    }.let { payload -> createMessage(action = PostPurchaseAction.PostPurchaseInitialize, payload = payload) }

    /**
     * Create the Render Operation message
     *
     * @param operationToken operation token
     * @param locale Used to determine which assets to display.
     * @param redirectUri Used for payment methods requiring a redirect.
     */
    fun createRenderOperationMessage(operationToken: String, locale: String? = null, redirectUri: String? = null) = mutableMapOf<String, String>().apply {
        // The operation token is always included, even when empty. Optional values are added only
        // when not blank.
        put("operationToken", operationToken)
        if (!locale.isNullOrBlank()) {
            put("locale", locale)
        }
        if (!redirectUri.isNullOrBlank()) {
            put("redirectUri", redirectUri)
        }
    }.let { payload -> createMessage(action = PostPurchaseAction.PostPurchaseRenderOperation, payload = payload) }

    /**
     * Create the Start Authorization message.
     *
     * @param clientId The Klarna API client id.
     * @param scope The access scopes you are requesting.
     * @param redirectUri The redirection URI.
     * @param locale Used to determine which assets to display.
     * @param state An opaque state string.
     * @param loginHint A hint about the user that logs in.
     * @param responseType The response type value accepted by the authorization endpoint.
     */
    fun createAuthorizationRequestMessage(clientId: String, scope: String, redirectUri: String, locale: String? = null, state: String? = null, loginHint: String? = null, responseType: String? = null) = mutableMapOf<String, String>().apply {
        // clientId, scope and redirectUri are always put, even when empty. The four optional
        // fields are added only when not null or blank.
        put("clientId", clientId)
        put("scope", scope)
        put("redirectUri", redirectUri)
        if (!locale.isNullOrBlank()) {
            put("locale", locale)
        }
        if (!state.isNullOrBlank()) {
            put("state", state)
        }
        if (!loginHint.isNullOrBlank()) {
            put("loginHint", loginHint)
        }
        if (!responseType.isNullOrBlank()) {
            put("responseType", responseType)
        }
    }.let { payload -> createMessage(action = PostPurchaseAction.PostPurchaseAuthorizationRequest, payload = payload) }

    /**
     * Create a PostPurchase WebViewMessage
     *
     * @param action message action
     * @param payload payload data
     */
    private fun createMessage(action: PostPurchaseAction, payload: Map<String, String>) = WebViewMessage(
        action = action.value,
        sender = "Native",
        receiver = "KlarnaPostPurchaseWrapper",
        messageId = WebViewMessage.generateRandomMessageId(),
        params = payload
    )
}
