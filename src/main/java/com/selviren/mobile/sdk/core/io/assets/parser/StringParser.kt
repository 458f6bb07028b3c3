/*
 * Passes text assets through unchanged in both directions.
 */
package com.selviren.mobile.sdk.core.io.assets.parser

import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.io.assets.base.AssetData

/**
 * Text assets (scripts, pages) are their own value; empty text is no asset.
 */
internal class StringParser : AssetParser<String> {
    /**
     * Null here makes AssetReader return null, so an empty file reads as a missing one.
     */
    override fun asType(content: String, logger: AnalyticsLoggerDelegate?): String? = content.takeIf { it.isNotEmpty() }

    override fun asDataFromObject(obj: String): AssetData<String> = AssetData(obj, obj)
}
