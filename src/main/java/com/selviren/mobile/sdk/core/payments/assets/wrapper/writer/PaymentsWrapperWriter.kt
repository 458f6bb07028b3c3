/*
 * Writes the payments wrapper asset as a string with the given parser and asset name, and reports
 * a failed file update under its own event name.
 */
package com.selviren.mobile.sdk.core.payments.assets.wrapper.writer

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter

internal class PaymentsWrapperWriter(
    parser: AssetParser<String>,
    assetName: KlarnaAssetName
) : AssetWriter<String>(parser, assetName) {
    override val updateFileFailedEventName = "failedToUpdateKpWrapper"
}
