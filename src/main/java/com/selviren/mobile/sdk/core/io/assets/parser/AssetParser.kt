package com.selviren.mobile.sdk.core.io.assets.parser

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.io.assets.base.AssetData

/**
 * Turns an asset's text into its value and a value back into asset data.
 */
internal interface AssetParser<T> {
    /**
     * Null when the text does not parse.
     */
    fun asType(content: String, logger: AnalyticsLoggerDelegate?): T?

    fun asDataFromObject(obj: T): AssetData<T>?
}
