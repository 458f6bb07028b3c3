/*
 * Maps post-purchase actions and responses to the exact strings sent over the wire. Each
 * constant's value, not its constant name, is what travels.
 */
package com.selviren.mobile.sdk.core.postpurchase

/**
 * The actions the SDK sends to the post-purchase wrapper, by their wire name.
 */
internal enum class PostPurchaseAction(val value: String) {
    PostPurchaseCreate("postPurchaseCreate"),
    PostPurchaseInitialize("postPurchaseInitialize"),
    PostPurchaseAuthorizationRequest("postPurchaseAuthorizationRequest"),
    PostPurchaseRenderOperation("postPurchaseRenderOperation");

    companion object {
        /**
         * Throws for a name no action has.
         */
        fun fromValue(value: String): PostPurchaseAction = entries.first { it.value == value }
    }
}

/**
 * The post-purchase wrapper's answers, by their wire name.
 */
internal enum class PostPurchaseActionResponse(val value: String) {
    PostPurchaseInitializeResponse("postPurchaseInitializeResponse"),
    PostPurchaseAuthorizationRequestResponse("postPurchaseAuthorizationRequestResponse"),
    PostPurchaseRenderOperationResponse("postPurchaseRenderOperationResponse"),
    PostPurchaseError("postPurchaseError")
}
