/*
 * Manages the payments wrapper page as a remote string asset. It plugs a string parser, a
 * dedicated reader and writer, a precondition manager and payments-specific analytics events into
 * the generic remote asset manager, which does the fetching, persisting and reporting.
 * Construction loads the persisted copy at once, and fetches take their URL from baseUrl. The
 * companion holds a shared instance slot and reports the wrapper file path.
 */
package com.selviren.mobile.sdk.core.payments.assets.wrapper

import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.base.AssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.base.RemoteAssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.parser.StringParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigConstants
import com.selviren.mobile.sdk.core.io.configuration.model.config.endpoints.toUrlString
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.payments.assets.wrapper.preconditions.PaymentsWrapperPreconditionsManager
import com.selviren.mobile.sdk.core.payments.assets.wrapper.reader.PaymentsWrapperReader
import com.selviren.mobile.sdk.core.payments.assets.wrapper.writer.PaymentsWrapperWriter
import java.io.File

internal class PaymentsWrapperManager(dependencyContainer: DependencyContainer) :
    RemoteAssetManagerImpl<String>(dependencyContainer) {

    override var assetName: KlarnaAssetName = KlarnaAssetName.PaymentsWrapper
    override var assetParser: AssetParser<String> = StringParser()
    /**
     * The writer and reader are built from the parser and asset name declared just above; Kotlin
     * runs property initialisers in declaration order, so moving these lines higher would pass
     * them null.
     */
    override var assetWriter: AssetWriter<String> = PaymentsWrapperWriter(assetParser, assetName)
    override var assetReader: AssetReader<String> = PaymentsWrapperReader(assetParser, assetName)
    override var preconditionManager: AssetManagerImpl<Precondition>? =
        PaymentsWrapperPreconditionsManager.getOrCreate(dependencyContainer)

    override val loadPersistedSuccessEvent: Analytics.Event
        get() = Analytics.Event.LOADED_PERSISTED_KP_WRAPPER_SUCCESS

    override val loadPersistedFailureEventName: String
        get() = "failedToLoadPersistedKpWrapper"

    override val fetchFailureEventName: String
        get() = "failedToFetchKpWrapper"

    override val fetchSuccessEvent = Analytics.Event.FETCH_KP_WRAPPER_SUCCESS

    override val updateSuccessEvent = Analytics.Event.UPDATE_KP_WRAPPER_SUCCESS

    /**
     * loadAsset runs only after every overridden property above has been initialised; placing this
     * block earlier would make it see them still null.
     */
    init {
        loadAsset()
    }

    /**
     * Asks the assets controller for the wrapper endpoint matching the integration's alternative
     * resource endpoint, environment and region. If the container, controller or endpoint is
     * missing, the chain yields null and the fixed fallback URL is returned.
     */
    override val baseUrl: String get() {
        val assetsController = dependencyContainer?.provideAssetsController()
        val urlString = assetsController?.getAssetUrl(
            ConfigConstants.UrlNames.Assets.PaymentsWrapper,
            alternative = dependencyContainer?.provideIntegrationController()?.resourceEndpoint?.alternative,
            environment = dependencyContainer?.provideIntegrationController()?.environment?.configIdentifier,
            region = dependencyContainer?.provideIntegrationController()?.region?.configIdentifier
        )?.endpoint?.toUrlString()
        return urlString
            ?: "https://cdn.example/mobile-sdk/payments-wrapper-v2/v1/index.html"
    }

    companion object {
        private var instance: PaymentsWrapperManager? = null

        // Always creates a new manager; the first one created is kept as the shared instance.
        @Synchronized
        internal fun getOrCreate(dependencyContainer: DependencyContainer): PaymentsWrapperManager {
            return PaymentsWrapperManager(dependencyContainer).also { if (instance == null) instance = it }
        }

        /**
         * Returns the absolute path of the wrapper file inside the app's files directory, or null
         * when no application is available; any exception while resolving it is logged and also
         * yields null.
         */
        internal fun getWrapperPath(): String? {
            return try {
                KlarnaMobileSDKCommon.getApplication()?.applicationContext?.let {
                    File(it.filesDir, KlarnaAssetName.PaymentsWrapper.fileName).absolutePath
                }
            } catch (e: Throwable) {
                loge("Failed to open kp wrapper file, exception: ${e.message}")
                null
            }
        }

        /**
         * Emptying the slot lets the next getOrCreate store its new manager as the shared
         * instance.
         */
        internal fun clearInstance() {
            instance = null
        }
    }
}
