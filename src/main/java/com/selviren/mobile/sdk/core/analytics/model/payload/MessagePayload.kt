/*
 * Flattens a message's action and payload map into analytics fields.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import com.selviren.mobile.sdk.core.javascript.Message

internal data class MessagePayload(
    val action: String?,
    val payload: Map<String, String?>?
) : AnalyticsPayload {

    override val identifier: String = "message"

    override fun payload(): Map<String, String?> {
        return mutableMapOf<String, String?>(
            "action" to action
        ).apply {
            // Each entry is stored under payload_ plus its key, so {id: 7} gives payload_id. A
            // null or empty payload leaves a single payload key set to null.
            if (!payload.isNullOrEmpty()) {
                payload.forEach { (key, value) ->
                    this["payload_$key"] = value
                }
            } else {
                this["payload"] = null
            }
        }
    }

    companion object {
        /**
         * A null message yields a null action and no entries.
         */
        fun from(message: Message?) =
            MessagePayload(message?.action, message?.payload)
    }
}
