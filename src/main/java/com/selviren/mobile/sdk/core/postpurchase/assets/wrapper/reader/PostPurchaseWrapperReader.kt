/*
 * Binds the AssetReader base to the post-purchase wrapper asset read as a String, supplying only
 * the asset name and the two event names for failed reads.
 */
package com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.reader

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader

internal class PostPurchaseWrapperReader(
    parser: AssetParser<String>,
    override val assetName: KlarnaAssetName
) : AssetReader<String>(parser, assetName) {

    override val readFileFailedEventName = "failedToReadPostPurchaseWrapperFile"

    override val readAssetFailedEventName = "failedToReadPostPurchaseWrapperAsset"
}
