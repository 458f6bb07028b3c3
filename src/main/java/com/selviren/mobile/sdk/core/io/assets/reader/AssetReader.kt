/*
 * Both read paths hand a text supplier to read, which parses the text and keeps the original text
 * beside the value in AssetData. Readers differ only in the two event names a subclass supplies.
 */
package com.selviren.mobile.sdk.core.io.assets.reader

import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.io.assets.base.AssetData
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser

/**
 * Reads an asset from its persisted file or from the bundled assets; a failure gives null and an
 * error event.
 */
internal abstract class AssetReader<T>(
    private val parser: AssetParser<T>,
    open val assetName: KlarnaAssetName
) {
    abstract val readFileFailedEventName: String
    abstract val readAssetFailedEventName: String

    fun readFromFile(logger: AnalyticsLoggerDelegate?): AssetData<T>? = read(readFileFailedEventName, logger) {
        FileReader.getFileToRead(assetName.fileName)?.let { FileReader.readText(it) }
    }

    fun readFromResources(logger: AnalyticsLoggerDelegate?): AssetData<T>? = read(readAssetFailedEventName, logger) {
        // A null application gives null with no event. use closes the stream even when reading
        // throws, and the bytes are decoded as UTF-8.
        KlarnaMobileSDKCommon.application?.assets?.open(assetName.resourceName)?.use { it.readBytes().decodeToString() }
    }

    private fun read(failedEventName: String, logger: AnalyticsLoggerDelegate?, text: () -> String?): AssetData<T>? = try {
        // Text that is absent or that the parser rejects gives null without this method's event;
        // only thrown errors reach the catch.
        text()?.let { content -> parser.asType(content, logger)?.let { AssetData(it, content) } }
    } catch (t: Throwable) {
        logger?.logEvent(createErrorEvent(failedEventName, "Failed to read ${assetName.fileName}, error: ${t.message}"))
        null
    }
}
