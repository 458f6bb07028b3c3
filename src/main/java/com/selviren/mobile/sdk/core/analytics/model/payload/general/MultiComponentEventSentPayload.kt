/*
 * Describes a sent component event as two entries: "title" holds the event's action, and "params"
 * holds its parameters encoded as a JSON object string, or null when encoding fails.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.general

import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.ParserUtil
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal data class MultiComponentEventSentPayload(
    val event: KlarnaProductEvent
) : AnalyticsPayload {

    override val identifier: String = "component"

    override fun payload(): Map<String, String?> {
        return mutableMapOf<String, String?>().apply {
            put("title", event.action)
            // Serialize the event params to JSON; null if serialization fails
            val params: String? = try {
                val json = ParserUtil.json
                // Each non-null value becomes its toString text, so {count=5, tag=null} encodes as
                // {"count":"5","tag":null}, with null values written as JSON null.
                json.encodeToString(JsonObject(event.params.mapValues { JsonPrimitive(it.value?.toString()) }))
            } catch (e: Throwable) {
                ParserUtil.loge("Failed to serialize object to string: ${e.message}")
                null
            }
            // The key is written every time, even when serialization failed and the value is null.
            put("params", params)
        }
    }
}
