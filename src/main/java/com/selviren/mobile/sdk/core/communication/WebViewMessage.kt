/*
 * The JSON shape of bridge messages: an action, a sender, an optional receiver and id, and string
 * params. The wrapper is Transient, so it is never serialized and is null after decoding until it
 * is set.
 */
package com.selviren.mobile.sdk.core.communication

import com.selviren.mobile.sdk.core.natives.WebViewWrapper
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.util.UUID

/**
 * One message between the SDK's web pages and native code. [receiver] "Native" is native code;
 * any other name is a page's component.
 */
@Serializable
internal data class WebViewMessage(
    val action: String,
    val sender: String,
    val receiver: String? = null,
    val messageId: String? = null,
    val params: Map<String, String> = emptyMap()
) {
    /**
     * The web view a page's message came from, or a reply goes to.
     */
    @Transient
    var wrapper: WebViewWrapper? = null

    companion object {
        /**
         * A random UUID string, which gives a new id for each call.
         */
        fun generateRandomMessageId(): String = UUID.randomUUID().toString()
    }
}
