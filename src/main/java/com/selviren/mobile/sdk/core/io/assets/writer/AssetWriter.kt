/*
 * Writes an asset's content text, not its parsed value, to the file FileWriter picks for the
 * asset's name.
 */
package com.selviren.mobile.sdk.core.io.assets.writer

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.io.assets.base.AssetData
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser

/**
 * Persists an asset's text to its file; a failure gives an error event.
 */
internal abstract class AssetWriter<T>(
    parser: AssetParser<T>,
    open val assetName: KlarnaAssetName
) {
    abstract val updateFileFailedEventName: String

    fun writeToFile(assetData: AssetData<T>, logger: AnalyticsLoggerDelegate?) {
        // A thrown error counts as a failed write, so a false result and an exception each log the
        // same event once.
        val written = runCatching {
            FileWriter.writeText(FileWriter.getFileToWrite(assetName.fileName), assetData.content)
        }.getOrDefault(false)
        if (!written) {
            logger?.logEvent(createErrorEvent(updateFileFailedEventName, "Failed to write ${assetName.fileName}"))
        }
    }
}
