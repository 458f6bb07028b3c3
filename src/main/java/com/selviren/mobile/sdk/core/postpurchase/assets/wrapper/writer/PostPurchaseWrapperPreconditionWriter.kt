/*
 * Binds the AssetWriter base to Precondition values for the wrapper preconditions asset; the
 * subclass adds only the event name used when updating the file fails.
 */
package com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.writer

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter

internal class PostPurchaseWrapperPreconditionWriter(
    assetParser: AssetParser<Precondition>,
    assetName: KlarnaAssetName
) :
    AssetWriter<Precondition>(assetParser, assetName) {

    override val updateFileFailedEventName = "failedToUpdatePostPurchaseWrapperPreconditions"
}
