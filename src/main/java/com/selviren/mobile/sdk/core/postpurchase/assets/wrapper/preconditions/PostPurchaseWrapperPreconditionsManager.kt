/*
 * Manages the precondition record for the post-purchase wrapper on AssetManagerImpl, rather than
 * on the remote subclass the wrapper manager uses. Its name, a precondition parser, and a reader
 * and writer built from them are set as fields, and init then calls loadAsset. Only persisted-load
 * success and failure events are defined here, with no fetch events. The companion builds
 * instances and holds the first one until it is cleared.
 */
package com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.preconditions

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.io.assets.base.AssetManagerImpl
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import com.selviren.mobile.sdk.core.io.assets.base.Precondition
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.parser.PreconditionParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter
import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.reader.PostPurchaseWrapperPreconditionReader
import com.selviren.mobile.sdk.core.postpurchase.assets.wrapper.writer.PostPurchaseWrapperPreconditionWriter

internal class PostPurchaseWrapperPreconditionsManager(dependencyContainer: DependencyContainer) :
    AssetManagerImpl<Precondition>(dependencyContainer) {

    companion object {

        private var instance: PostPurchaseWrapperPreconditionsManager? = null

        /**
         * Each call returns a newly built manager that has already run loadAsset; instance keeps
         * only the first one until clearInstance resets it.
         */
        @Synchronized
        fun getOrCreateInstance(dependencyContainer: DependencyContainer): PostPurchaseWrapperPreconditionsManager {
            val result = PostPurchaseWrapperPreconditionsManager(dependencyContainer)
            if (instance == null) {
                instance = result
            }
            return result
        }

        fun clearInstance() {
            instance = null
        }

    }

    override var assetName: KlarnaAssetName = KlarnaAssetName.PostPurchaseWrapperPreconditions

    override var assetParser: AssetParser<Precondition> = PreconditionParser()

    /**
     * Depends on assetParser and assetName above, because initializers run top to bottom.
     */
    override var assetWriter: AssetWriter<Precondition> = PostPurchaseWrapperPreconditionWriter(assetParser, assetName)

    override var assetReader: AssetReader<Precondition> = PostPurchaseWrapperPreconditionReader(assetParser, assetName)

    override val loadPersistedSuccessEvent: Analytics.Event = Analytics.Event.LOADED_PERSISTED_POSTPURCHASE_WRAPPER_PRECONDITION_SUCCESS
    override val loadPersistedFailureEventName = "failedToLoadPersistedPostPurchaseWrapperPrecondition"

    /**
     * Placed after the overrides so that loadAsset sees them initialized.
     */
    init {
        loadAsset()
    }

}
