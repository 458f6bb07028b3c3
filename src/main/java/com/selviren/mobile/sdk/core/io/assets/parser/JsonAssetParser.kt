/*
 * Gives JSON assets one decode and encode path through ParserUtil.json and the subclass's
 * serializer.
 */
package com.selviren.mobile.sdk.core.io.assets.parser

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.io.assets.base.AssetData
import com.selviren.mobile.sdk.core.util.ParserUtil
import kotlinx.serialization.KSerializer

/**
 * JSON assets through the SDK's JSON setup; text that does not decode logs [failedEventName].
 */
internal abstract class JsonAssetParser<T>(
    private val serializer: KSerializer<T>,
    private val failedEventName: String
) : AssetParser<T> {
    /**
     * Any Throwable, not only a malformed-JSON error, becomes null after the failure event, so
     * callers see a bad asset as a missing one.
     */
    override fun asType(content: String, logger: AnalyticsLoggerDelegate?): T? = try {
        ParserUtil.json.decodeFromString(serializer, content)
    } catch (t: Throwable) {
        logger?.logEvent(createErrorEvent(failedEventName, "Failed to parse asset, error: ${t.message}"))
        null
    }

    /**
     * An encoding failure gives null; the content is freshly encoded text, not the text the value
     * was read from.
     */
    override fun asDataFromObject(obj: T): AssetData<T>? =
        runCatching { AssetData(obj, ParserUtil.json.encodeToString(serializer, obj)) }.getOrNull()
}
