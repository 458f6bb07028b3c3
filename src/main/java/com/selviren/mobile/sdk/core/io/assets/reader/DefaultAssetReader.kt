/*
 * Gives every asset the same two failure event names, one for file reads and one for bundled
 * reads.
 */
package com.selviren.mobile.sdk.core.io.assets.reader

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser

internal class DefaultAssetReader<T>(parser: AssetParser<T>, assetName: KlarnaAssetName) : AssetReader<T>(parser, assetName) {
    override val readFileFailedEventName: String = "failedToReadAssetFile"
    override val readAssetFailedEventName: String = "failedToReadAsset"
}
