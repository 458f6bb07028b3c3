/*
 * Ties the post-purchase wrapper preconditions asset to the shared AssetReader, supplying only the
 * asset name and the event names for the base class to use.
 */
package com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.reader

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader

internal class PostPurchaseWrapperPreconditionReader(assetParser: AssetParser<Precondition>, override val assetName: KlarnaAssetName) :
    AssetReader<Precondition>(assetParser, assetName) {

    /**
     * The first name is for a failed file read and the second for a failed asset read, so the two
     * must stay distinct.
     */
    override val readFileFailedEventName: String = "failedToReadPostPurchaseWrapperPreconditionsFile"

    override val readAssetFailedEventName: String = "failedToReadPostPurchaseWrapperPreconditionsAsset"
}
