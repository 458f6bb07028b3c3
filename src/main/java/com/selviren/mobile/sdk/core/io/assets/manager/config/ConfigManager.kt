/*
 * Manages the SDK configuration file as a remote asset. It supplies the asset name, parser,
 * reader, writer, preconditions manager and analytics event names that RemoteAssetManagerImpl
 * works with, and loads the asset as soon as it is built. Its getters read the currently held
 * configuration on every call, so their results change when a new one arrives. baseUrl picks the
 * configuration URL from the configuration itself, narrowed by the integration's endpoint,
 * environment and region. It falls back to a fixed URL when no configuration is held or no entry
 * matches.
 */
package com.selviren.mobile.sdk.core.io.assets.manager.config

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.base.AssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.base.RemoteAssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.manager.config.preconditions.ConfigPreconditionsManager
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.parser.ConfigParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader
import com.selviren.mobile.sdk.core.io.assets.reader.DefaultAssetReader
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter
import com.selviren.mobile.sdk.core.io.assets.writer.DefaultAssetWriter
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigFile
import com.selviren.mobile.sdk.core.io.configuration.model.config.ConfigOverride
import com.selviren.mobile.sdk.core.io.configuration.model.config.FeatureToggles
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.toUrlString
import com.selviren.mobile.sdk.core.io.configuration.model.config.findUrl
import com.selviren.mobile.sdk.core.io.configuration.model.config.findUrls
import com.selviren.mobile.sdk.core.io.configuration.model.config.getApplicableOverrides

/**
 * Remote asset manager for the SDK's configuration. The configuration names its own URL; until a
 * configuration names one, the default URL is used.
 */
internal class ConfigManager private constructor(dependencyContainer: DependencyContainer?) :
    RemoteAssetManagerImpl<ConfigFile>(dependencyContainer) {

    override var assetName: KlarnaAssetName = KlarnaAssetName.Config
    override var assetParser: AssetParser<ConfigFile> = ConfigParser()
    /**
     * Writer and reader are built from assetParser and assetName above; initializers run in
     * declaration order, so these two must stay below them.
     */
    override var assetWriter: AssetWriter<ConfigFile> = DefaultAssetWriter(assetParser, assetName)
    override var assetReader: AssetReader<ConfigFile> = DefaultAssetReader(assetParser, assetName)
    /**
     * Builds its own preconditions manager on the same container.
     */
    override var preconditionManager: AssetManagerImpl<Precondition>? =
        ConfigPreconditionsManager.createInstance(dependencyContainer)
    /**
     * Analytics events and failure names for loading the persisted copy, fetching and updating
     * this asset.
     */
    override val loadPersistedSuccessEvent: Analytics.Event = Analytics.Event.LOADED_PERSISTED_CONFIG_SUCCESS
    override val loadPersistedFailureEventName: String = "failedToLoadPersistedConfig"
    override val fetchFailureEventName: String = "failedToFetchConfig"
    override val fetchSuccessEvent: Analytics.Event = Analytics.Event.FETCH_CONFIG_SUCCESS
    override val updateSuccessEvent: Analytics.Event = Analytics.Event.UPDATE_CONFIG_SUCCESS

    /**
     * Runs after every property above is set, because initializers and init blocks execute in
     * declaration order. loadAsset takes its default ignoreCache of false.
     */
    init {
        loadAsset()
    }

    /**
     * The overrides whose conditions this app, OS, SDK and integration meet, in the configuration's
     * order.
     */
    val overrides: ArrayList<ConfigOverride>?
        get() = getAsset()?.overrides?.getApplicableOverrides(
            integration = dependencyContainer?.provideIntegrationController()?.integration
        )

    /**
     * Null when no configuration, or no toggles, are held.
     */
    val featureToggles: FeatureToggles?
        get() = getAsset()?.configuration?.featureToggles

    override val baseUrl: String
        get() {
            // Looked up on each read, so a later change of endpoint, environment or region takes
            // effect on the next call.
            val integrationController = dependencyContainer?.provideIntegrationController()
            // Walks from assets to the Config URL list, then picks the entry matching the
            // endpoint's alternative value, the environment's identifier and the region's
            // identifier. Any null step gives the fixed fallback.
            return getAsset()?.configuration?.assets?.findUrls(ConfigConstants.UrlNames.Assets.Config)?.urls?.findUrl(
                integrationController?.resourceEndpoint?.alternative,
                integrationController?.environment?.configIdentifier,
                integrationController?.region?.configIdentifier
            )?.endpoint?.toUrlString() ?: "https://cdn.example/mobile-sdk/config/v1/config.json"
        }

    companion object {
        @Synchronized
        fun createInstance(dependencyContainer: DependencyContainer?): ConfigManager = ConfigManager(dependencyContainer)
    }
}
