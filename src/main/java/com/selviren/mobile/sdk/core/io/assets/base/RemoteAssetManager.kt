/*
 * Adds remote refresh to an asset manager. fetch takes an optional completion callback, and the
 * validation methods compare new content and preconditions with the cached ones, returning a
 * Validation.
 */
package com.selviren.mobile.sdk.core.io.assets.base

import com.selviren.mobile.sdk.core.util.Validation

/**
 * An [AssetManager] whose asset is refreshed from a remote source.
 */
internal interface RemoteAssetManager<T> : AssetManager<T> {
    fun areContentsTheSame(asset: AssetData<T>?, other: AssetData<T>?): Boolean
    fun fetch(onComplete: (() -> Unit)? = null)
    fun validate(newAsset: AssetData<T>?, newPrecondition: AssetData<Precondition>?): Validation
    fun validatePreconditions(
        newPrecondition: AssetData<Precondition>?,
        cachedPrecondition: AssetData<Precondition>?,
        areContentsTheSame: Boolean
    ): Validation
}
