/*
 * Configures a remote string asset for the message bridge script by overriding the base manager's
 * asset name, parser, reader, writer, preconditions manager and analytics events. Loading starts
 * as soon as an instance is constructed. The download URL comes from the assets controller, chosen
 * by the integration's endpoint alternative, environment and region, with a fixed default when
 * that lookup fails.
 */
package com.selviren.mobile.sdk.core.io.assets.manager.messagebridge

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.base.AssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.base.RemoteAssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.manager.messagebridge.preconditions.MessageBridgePreconditionsManager
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.parser.StringParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader
import com.selviren.mobile.sdk.core.io.assets.reader.DefaultAssetReader
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter
import com.selviren.mobile.sdk.core.io.assets.writer.DefaultAssetWriter
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.toUrlString

/**
 * Remote asset manager for the message bridge script.
 */
internal class MessageBridgeManager private constructor(dependencyContainer: DependencyContainer?) :
    RemoteAssetManagerImpl<String>(dependencyContainer) {

    override var assetName: KlarnaAssetName = KlarnaAssetName.MessageBridge
    override var assetParser: AssetParser<String> = StringParser()
    /**
     * Declared after assetParser and assetName because Kotlin initializes properties in order;
     * placed earlier, the writer and reader would be built from unset values.
     */
    override var assetWriter: AssetWriter<String> = DefaultAssetWriter(assetParser, assetName)
    override var assetReader: AssetReader<String> = DefaultAssetReader(assetParser, assetName)
    override var preconditionManager: AssetManagerImpl<Precondition>? =
        MessageBridgePreconditionsManager.createInstance(dependencyContainer)

    override val loadPersistedSuccessEvent: Analytics.Event =
        Analytics.Event.LOADED_PERSISTED_MESSAGE_BRIDGE_SUCCESS
    override val loadPersistedFailureEventName: String = "failedToLoadPersistedMessageBridge"

    override val fetchFailureEventName: String = "failedToFetchMessageBridge"
    override val fetchSuccessEvent: Analytics.Event = Analytics.Event.FETCH_MESSAGE_BRIDGE_SUCCESS

    override val updateSuccessEvent: Analytics.Event = Analytics.Event.UPDATE_MESSAGE_BRIDGE_SUCCESS

    /**
     * Comes after the property overrides, so they are already set when loadAsset runs during this
     * class's initialization.
     */
    init {
        // Load the asset when the manager is initialized
        loadAsset()
    }

    override val baseUrl: String get() {
        // Resolved again on every read; a missing container, controller, integration value or
        // matching URL all fall through to the default string.
        val assetUrl = dependencyContainer
            ?.provideAssetsController()
            ?.getAssetUrl(
                ConfigConstants.UrlNames.Assets.MessageBridge,
                dependencyContainer
                    ?.provideIntegrationController()?.resourceEndpoint?.alternative,
                dependencyContainer
                    ?.provideIntegrationController()?.environment?.configIdentifier,
                dependencyContainer
                    ?.provideIntegrationController()?.region?.configIdentifier
            )?.endpoint?.toUrlString() ?: "https://cdn.example/mobile-sdk/mobile-js-snippet/v1/app.min.js"
        return assetUrl
    }

    companion object {
        var instance: MessageBridgeManager? = null

        fun clearInstance() {
            instance = null
        }

        /**
         * Builds and returns a new manager, and so runs loadAsset, on every call. Only the first
         * one is kept in instance until clearInstance resets it to null, and after that the next
         * call's manager is stored.
         */
        @Synchronized
        fun createInstance(dependencyContainer: DependencyContainer?): MessageBridgeManager {
            return MessageBridgeManager(dependencyContainer).apply {
                if (instance == null) {
                    instance = this
                }
            }
        }
    }
}
