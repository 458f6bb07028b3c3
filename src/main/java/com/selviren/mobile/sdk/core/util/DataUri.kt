/*
 * Splits a data URI into its media type, its base64 flag and its raw content.
 */
package com.selviren.mobile.sdk.core.util

/**
 * A parsed data URI, `data:[<type>][;base64],<content>`.
 */
internal class DataUri(val type: String, val isBase64: Boolean, val content: String) {
    companion object {
        /**
         * Null when the value is no data URI; a missing type reads as text/plain.
         */
        fun from(raw: String?): DataUri? {
            if (raw == null || !raw.startsWith("data:")) return null
            // Without a comma there is no content part, so the value is not treated as a data URI.
            val comma = raw.indexOf(',').takeIf { it >= 0 } ?: return null
            val header = raw.substring("data:".length, comma).split(';')
            val isBase64 = header.drop(1).any { it.equals("base64", ignoreCase = true) }
            val type = header.first().ifBlank { "text/plain" }
            // For "data:,hi" this gives type text/plain, no base64 and content "hi". Parameters
            // other than base64 are dropped, and the content is not decoded.
            return DataUri(type, isBase64, raw.substring(comma + 1))
        }
    }
}
