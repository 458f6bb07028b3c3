/*
 * Reads the payments wrapper asset as a string with the given parser and asset name. It reports a
 * failed file read and a failed asset read under their own event names.
 */
package com.selviren.mobile.sdk.core.payments.assets.wrapper.reader

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader

internal class PaymentsWrapperReader(
    parser: AssetParser<String>,
    override val assetName: KlarnaAssetName
) : AssetReader<String>(parser, assetName) {
    override val readFileFailedEventName = "failedToReadKpWrapperFile"
    override val readAssetFailedEventName = "failedToReadKpWrapperAsset"
}
