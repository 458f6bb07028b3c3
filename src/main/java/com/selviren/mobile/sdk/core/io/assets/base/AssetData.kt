package com.selviren.mobile.sdk.core.io.assets.base

/**
 * A parsed asset with the text it was parsed from.
 */
internal data class AssetData<T>(val data: T, val content: String)
