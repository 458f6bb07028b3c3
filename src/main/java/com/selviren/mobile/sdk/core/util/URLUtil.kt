/*
 * Splits a raw query into URL-decoded keys, each with all of its values.
 */
package com.selviren.mobile.sdk.core.util

import java.net.URLDecoder

/**
 * Parses query strings that android.net.Uri leaves unparsed (opaque URIs such as mailto:).
 */
internal object URLUtil {
    fun getQueryParametersMap(query: String?): Map<String, List<String>> {
        if (query.isNullOrEmpty()) return emptyMap()
        // Empty pieces, as in "a=1&&b", are skipped.
        return query.split('&').filter { it.isNotEmpty() }.map { pair ->
            val key = pair.substringBefore('=')
            val value = if ('=' in pair) pair.substringAfter('=') else ""
            // "a=1&a=2&b" gives {a=[1, 2], b=[""]}. A '+' decodes to a space, and a malformed %
            // escape makes URLDecoder throw, uncaught here.
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }.groupBy({ it.first }, { it.second })
    }
}
