/*
 * Events are put together with Builder, whose insertion-ordered map keeps parameters in the order
 * they are added; build freezes them into a copy. Payload entries get the payload's identifier as
 * a prefix, and extras are stored under their own key. A later entry with the same key replaces
 * the earlier value.
 */
package com.selviren.mobile.sdk.core.analytics.model

import android.webkit.WebView
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.analytics.model.payload.WebViewPayload

/**
 * One analytics event: its name, its level and the flattened entries of its payloads.
 */
internal class AnalyticsEvent(
    val name: String,
    val level: AnalyticsLogLevel,
    val params: Map<String, String?>
) {
    /**
     * Collects the payloads of an event; each payload's entries are keyed "<identifier>.<key>".
     */
    class Builder(val name: String, val level: AnalyticsLogLevel) {
        private val params = linkedMapOf<String, String?>()

        fun add(payload: AnalyticsPayload?): Builder = apply {
            // Example: identifier "asset" with key "name" gives "asset.name". A null payload adds
            // nothing.
            payload?.payload()?.forEach { (key, value) -> params["${payload.identifier}.$key"] = value }
        }

        fun addAll(payloads: List<AnalyticsPayload>): Builder = apply { payloads.forEach { add(it) } }

        fun addExtra(extra: Pair<String, String?>): Builder = apply { params[extra.first] = extra.second }

        fun addExtra(extras: Map<String, String?>): Builder = apply { params.putAll(extras) }

        /**
         * Adds the web view the event happened in.
         */
        fun with(webView: WebView?): Builder = add(WebViewPayload.from(webView, null))

        /**
         * toMap copies the map, so later builder calls do not change an event that is already
         * built.
         */
        fun build(): AnalyticsEvent = AnalyticsEvent(name, level, params.toMap())
    }

    companion object {
        fun infoBuilder(name: String): Builder = Builder(name, AnalyticsLogLevel.Info)

        fun errorBuilder(name: String, message: String?): Builder =
            Builder(name, AnalyticsLogLevel.Error).addExtra("errorMessage" to message)
    }
}

/**
 * Which events are sent: Off sends none, Error only errors, Info all.
 */
internal enum class AnalyticsLogLevel { Off, Error, Info }
