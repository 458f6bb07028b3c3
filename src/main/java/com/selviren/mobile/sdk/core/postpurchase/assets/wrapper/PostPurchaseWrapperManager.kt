/*
 * Manages the post-purchase wrapper HTML as a remote string asset on top of
 * RemoteAssetManagerImpl. Construction sets the asset name, a string parser, and a reader and
 * writer built from them, and attaches a preconditions manager; init then loads the asset. baseUrl
 * resolves the remote location from the integration's alternative, environment and region, with a
 * fixed fallback. The companion gives web views a file URL for the wrapper, preferring a
 * downloaded copy over the bundled one.
 */
package com.selviren.mobile.sdk.core.postpurchase.assets.wrapper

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
import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.preconditions.PostPurchaseWrapperPreconditionsManager
import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.reader.PostPurchaseWrapperReader
import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.writer.PostPurchaseWrapperWriter
import java.io.File

internal class PostPurchaseWrapperManager(
    dependencyContainer: DependencyContainer,
) : RemoteAssetManagerImpl<String>(dependencyContainer) {

    companion object {

        private var instance: PostPurchaseWrapperManager? = null

        /**
         * Each call builds and returns a new manager, which loads its asset in init; only the
         * first one built is stored in instance.
         */
        @Synchronized
        fun getOrCreateInstance(dependencyContainer: DependencyContainer): PostPurchaseWrapperManager {
            val result = PostPurchaseWrapperManager(dependencyContainer)
            if (instance == null) {
                instance = result
            }
            return result
        }

        fun getPostPurchaseWrapperPath(): String? {
            val context = KlarnaMobileSDKCommon.application?.applicationContext ?: return null
            return try {
                val wrapperFile = File(context.filesDir, KlarnaAssetName.PostPurchaseWrapper.fileName)
                if (wrapperFile.exists()) "file://${wrapperFile.absolutePath}" else "file:///android_asset/${KlarnaAssetName.PostPurchaseWrapper.resourceName}"
            } catch (e: Throwable) {
                loge("Failed to get post purchase wrapper path, exception: ${e.message}")
                null
            }
        }

    }

    override var assetName: KlarnaAssetName = KlarnaAssetName.PostPurchaseWrapper

    override var assetParser: AssetParser<String> = StringParser()

    /**
     * Reader and writer are built from assetParser and assetName, so those two must stay declared
     * above them, since Kotlin runs property initializers in order.
     */
    override var assetWriter: AssetWriter<String> = PostPurchaseWrapperWriter(assetParser, assetName)

    override var assetReader: AssetReader<String> = PostPurchaseWrapperReader(assetParser, assetName)

    /**
     * Building this also loads the preconditions asset, before this manager's own loadAsset runs
     * in init.
     */
    override var preconditionManager: AssetManagerImpl<Precondition>? = PostPurchaseWrapperPreconditionsManager.getOrCreateInstance(dependencyContainer)

    /**
     * Successes are reported as Analytics.Event values, and failures under these plain names.
     */
    override val loadPersistedSuccessEvent: Analytics.Event = Analytics.Event.LOADED_PERSISTED_POSTPURCHASE_WRAPPER_SUCCESS
    override val loadPersistedFailureEventName = "failedToLoadPersistedPostPurchaseWrapper"
    override val fetchFailureEventName = "failedToFetchPostPurchaseWrapper"
    override val fetchSuccessEvent: Analytics.Event = Analytics.Event.FETCH_POSTPURCHASE_WRAPPER_SUCCESS
    override val updateSuccessEvent: Analytics.Event = Analytics.Event.UPDATE_POSTPURCHASE_WRAPPER_SUCCESS

    /**
     * Sits after the overrides so that loadAsset runs with them already set.
     */
    init {
        loadAsset()
    }

    /**
     * @return The wrapper HTML URL
     */
    override val baseUrl: String get() =
        dependencyContainer?.provideAssetsController()?.getAssetUrl(
            named = ConfigConstants.UrlNames.Assets.PostPurchaseWrapper,
            alternative = dependencyContainer?.provideIntegrationController()?.resourceEndpoint?.alternative,
            environment = dependencyContainer?.provideIntegrationController()?.environment?.configIdentifier,
            region = dependencyContainer?.provideIntegrationController()?.region?.configIdentifier,
        )?.endpoint?.toUrlString() ?: "https://x.klarnacdn.net/mobile-sdk/klarna-mobile-sdk-postpurchase-wrapper/v1/index.html"

}
