/*
 * Binds the AssetWriter base to the wrapper asset as a String and supplies only the event name for
 * a failed update.
 */
package com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.writer

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter

internal class PostPurchaseWrapperWriter(
    parser: AssetParser<String>,
    assetName: KlarnaAssetName
) : AssetWriter<String>(parser, assetName) {

    override val updateFileFailedEventName = "failedToUpdatePostPurchaseWrapper"
}
