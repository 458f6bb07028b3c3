/*
 * Turns an action message into a flat string map for analytics. from copies the message fields and
 * serializes its source to JSON, and payload lays them out under fixed keys.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import com.selviren.mobile.sdk.core.action.ActionMessage
import com.selviren.mobile.sdk.core.action.ActionMessageSource
import com.selviren.mobile.sdk.core.util.ParserUtil
import com.selviren.mobile.sdk.core.util.maskAsSensitive

internal data class ActionMessagePayload(
    val id: String?,
    val action: String?,
    val sender: String?,
    val receiver: String?,
    val params: Map<String, String?>?,
    val source: String
) : AnalyticsPayload {

    override val identifier: String = "actionMessage"

    override fun payload(): Map<String, String?> {
        return mutableMapOf(
            "action" to action,
            "sender" to sender,
            "id" to id,
            "receiver" to receiver,
            "source" to source
        ).apply {
            // Each param gets its own key prefixed with param-, and its value passes through
            // maskAsSensitive. For example, params {token: x} yield the key param-token. With null
            // or empty params, a single params key with a null value is written instead.
            if (!params.isNullOrEmpty()) {
                params.forEach { (key, value) ->
                    this["param-$key"] = value.maskAsSensitive()
                }
            } else {
                this["params"] = null
            }
        }
    }

    companion object {
        fun from(message: ActionMessage): ActionMessagePayload {
            val id = message.messageId
            val action = message.action
            val sender = message.sender
            val receiver = message.receiver
            val params = message.params
            val source = message.source
            // The payload stores the source as its JSON encoding, so that field is never null,
            // unlike the other fields.
            val sourceSerialized = ParserUtil.json.encodeToString(ActionMessageSource.serializer(), source)
            return ActionMessagePayload(id, action, sender, receiver, params, sourceSerialized)
        }
    }
}
