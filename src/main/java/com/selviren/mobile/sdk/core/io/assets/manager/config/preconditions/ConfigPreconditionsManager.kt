/*
 * Keeps the config preconditions asset: PreconditionParser decodes its JSON into a Precondition,
 * and the default reader and writer are built on that parser and the asset name. Construction
 * itself starts the load, so an instance returned by createInstance has already tried to load its
 * asset.
 */
package com.selviren.mobile.sdk.core.io.assets.manager.config.preconditions

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.base.AssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.parser.PreconditionParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader
import com.selviren.mobile.sdk.core.io.assets.reader.DefaultAssetReader
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter
import com.selviren.mobile.sdk.core.io.assets.writer.DefaultAssetWriter

/**
 * A loader for the config [Precondition]s, taking care of writing and parsing logic.
 */
internal class ConfigPreconditionsManager private constructor(dependencyContainer: DependencyContainer?) : AssetManagerImpl<Precondition>(dependencyContainer) {
    override var assetName: KlarnaAssetName = KlarnaAssetName.ConfigPreconditions
    override var assetParser: AssetParser<Precondition> = PreconditionParser()
    /**
     * Property initializers run top to bottom, so the parser and name above are already assigned
     * when the writer and reader receive them.
     */
    override var assetWriter: AssetWriter<Precondition> = DefaultAssetWriter(assetParser, assetName)
    override var assetReader: AssetReader<Precondition> = DefaultAssetReader(assetParser, assetName)
    override val loadPersistedSuccessEvent: Analytics.Event = Analytics.Event.LOADED_PERSISTED_CONFIG_PRECONDITION_SUCCESS
    override val loadPersistedFailureEventName: String = "failedToLoadPersistedConfigPrecondition"

    /**
     * Placed after every property so loadAsset runs with all of them assigned.
     */
    init {
        loadAsset()
    }

    companion object {
        /**
         * Synchronized on the companion, so overlapping calls construct and load one instance at a
         * time; every call still builds a new one.
         */
        @Synchronized
        internal fun createInstance(dependencyContainer: DependencyContainer?): ConfigPreconditionsManager = ConfigPreconditionsManager(dependencyContainer)
    }
}
