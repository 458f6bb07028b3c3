/*
 * Declares what each asset keeper offers: receiving, reading, loading, saving and cleaning one
 * asset, with ignoreCache false by default.
 */
package com.selviren.mobile.sdk.core.io.assets.base

/**
 * Keeps one asset: in memory, in the persisted file and in the bundled copy.
 */
internal interface AssetManager<T> {
    fun onNewAsset(assetData: AssetData<T>?)
    fun getAsset(): T?
    fun loadAsset(ignoreCache: Boolean = false): T?
    fun loadAssetData(ignoreCache: Boolean = false): AssetData<T>?
    fun saveAsset(assetData: AssetData<T>?)
    fun clean()
}
