/*
 * Gives every asset writer the same failure event name for file writes.
 */
package com.selviren.mobile.sdk.core.io.assets.writer

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser

internal class DefaultAssetWriter<T>(parser: AssetParser<T>, assetName: KlarnaAssetName) : AssetWriter<T>(parser, assetName) {
    override val updateFileFailedEventName: String = "failedToUpdateAssetFile"
}
