/*
 * Keeps the init script, a plain text asset, on disk and refreshes it from a URL through
 * RemoteAssetManagerImpl. StringParser keeps the text unchanged, and the reader and writer share
 * that parser and the asset name. A separate InitScriptPreconditionsManager holds the script's
 * preconditions. The constructor first creates that precondition manager, which loads its own
 * asset at once, and then loads the script. baseUrl is worked out again on every read from the
 * integration's current settings.
 */
package com.selviren.mobile.sdk.core.io.assets.manager.initscript

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.base.AssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.base.RemoteAssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.manager.initscript.preconditions.InitScriptPreconditionsManager
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.parser.StringParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader
import com.selviren.mobile.sdk.core.io.assets.reader.DefaultAssetReader
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter
import com.selviren.mobile.sdk.core.io.assets.writer.DefaultAssetWriter
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.toUrlString

/**
 * Remote asset manager for the script the SDK's web views run first.
 */
internal class InitScriptManager private constructor(dependencyContainer: DependencyContainer?) :
    RemoteAssetManagerImpl<String>(dependencyContainer) {

    override var assetName: KlarnaAssetName = KlarnaAssetName.InitScript
    override var assetParser: AssetParser<String> = StringParser()
    /**
     * Built from the parser and name declared above, which are already set because property
     * initializers run in order.
     */
    override var assetWriter: AssetWriter<String> = DefaultAssetWriter(assetParser, assetName)
    override var assetReader: AssetReader<String> = DefaultAssetReader(assetParser, assetName)
    /**
     * Created during this object's construction, before the init block, so the precondition asset
     * is already loaded when the script's own load begins.
     */
    override var preconditionManager: AssetManagerImpl<Precondition>? =
        InitScriptPreconditionsManager.createInstance(dependencyContainer)
    override val loadPersistedSuccessEvent: Analytics.Event = Analytics.Event.LOADED_PERSISTED_INIT_SCRIPT_SUCCESS
    override val loadPersistedFailureEventName: String = "failedToLoadPersistedInitScript"
    override val fetchFailureEventName: String = "failedToFetchInitScript"
    override val fetchSuccessEvent: Analytics.Event = Analytics.Event.FETCH_INIT_SCRIPT_SUCCESS
    override val updateSuccessEvent: Analytics.Event = Analytics.Event.UPDATE_INIT_SCRIPT_SUCCESS

    /**
     * After all properties, so loadAsset sees every member set.
     */
    init {
        loadAsset()
    }

    override val baseUrl: String
        get() {
            // The integration's alternative, environment and region go to getAssetUrl with the
            // InitScript name; a null container or controller passes nulls in their place.
            val integrationController = dependencyContainer?.provideIntegrationController()
            // Any null along the chain falls back to the built-in address at the end: a missing
            // container, a missing assets controller, no URL, or no endpoint.
            return dependencyContainer?.provideAssetsController()?.getAssetUrl(
                ConfigConstants.UrlNames.Assets.InitScript,
                integrationController?.resourceEndpoint?.alternative,
                integrationController?.environment?.configIdentifier,
                integrationController?.region?.configIdentifier
            )?.endpoint?.toUrlString() ?: "https://cdn.example/mobile-sdk/init-script/v1/init.min.js"
        }

    companion object {
        @Synchronized
        fun createInstance(dependencyContainer: DependencyContainer?): InitScriptManager = InitScriptManager(dependencyContainer)
    }
}
