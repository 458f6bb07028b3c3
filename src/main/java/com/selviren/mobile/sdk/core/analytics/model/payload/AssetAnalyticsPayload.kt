/*
 * Turns one asset comparison into four string entries under the asset prefix.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload

import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition

/**
 * What an asset's validation compared: its name, the new and cached Last-Modified and whether the
 * contents were the same.
 */
internal data class AssetAnalyticsPayload(
    val asset: KlarnaAssetName,
    val newPrecondition: Precondition?,
    val cachedPrecondition: Precondition?,
    val areContentsTheSame: Boolean
) : AnalyticsPayload {
    override val identifier: String = "asset"

    /**
     * A missing precondition gives a null entry rather than leaving the key out; the boolean is
     * stored as "true" or "false".
     */
    override fun payload(): Map<String, String?> = mapOf(
        "name" to asset.name,
        "newLastModified" to newPrecondition?.lastModified,
        "cachedLastModified" to cachedPrecondition?.lastModified,
        "areContentsTheSame" to areContentsTheSame.toString()
    )
}
