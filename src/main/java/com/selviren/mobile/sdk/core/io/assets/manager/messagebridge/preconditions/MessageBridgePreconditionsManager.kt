/*
 * Manages the persisted message-bridge preconditions asset. It gives the AssetManagerImpl base one
 * PreconditionParser and asset name, which the writer and reader share, plus the analytics event
 * and failure name used when loading persisted data. Construction immediately calls loadAsset. The
 * companion builds managers under a lock and keeps the first one created until clearInstance
 * resets it.
 */
package com.selviren.mobile.sdk.core.io.assets.manager.messagebridge.preconditions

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
 * A loader for [Precondition]s, taking care of writing and parsing logic.
 */
internal class MessageBridgePreconditionsManager private constructor(dependencyContainer: DependencyContainer?) : AssetManagerImpl<Precondition>(dependencyContainer) {
    override var assetName: KlarnaAssetName = KlarnaAssetName.PERSISTED_MESSAGE_BRIDGE_PRECONDITIONS
    override var assetParser: AssetParser<Precondition> = PreconditionParser()
    /**
     * The writer and reader take the parser and name declared above, so these lines must stay
     * below them, because Kotlin initializes properties in declaration order.
     */
    override var assetWriter: AssetWriter<Precondition> = DefaultAssetWriter(assetParser, assetName)
    override var assetReader: AssetReader<Precondition> = DefaultAssetReader(assetParser, assetName)
    override val loadPersistedSuccessEvent: Analytics.Event =
        Analytics.Event.LOADED_PERSISTED_MESSAGE_BRIDGE_PRECONDITION_SUCCESS
    override val loadPersistedFailureEventName: String = "failedToLoadPersistedMessageBridgePrecondition"

    /**
     * This block runs after the property initializers above, so the overrides are already set when
     * loadAsset runs.
     */
    init {
        loadAsset()
    }

    companion object {
        private var instance: MessageBridgePreconditionsManager? = null

        /**
         * Every call builds and returns a new manager, which loads the asset; only the first call
         * since the last clearInstance stores it in instance.
         */
        @Synchronized
        internal fun createInstance(dependencyContainer: DependencyContainer?): MessageBridgePreconditionsManager =
            MessageBridgePreconditionsManager(dependencyContainer)
                .also { newInstance ->
                    if (instance == null) {
                        instance = newInstance
                    }
                }

        fun clearInstance() {
            instance = null
        }
    }
}
