/*
 * Base for managing one asset of type T. The latest AssetData is kept in memory, and loads fall
 * back to a persisted file and then to bundled resources. Loads run on the caller's thread. Saves
 * update memory at once and write the file in a coroutine on the io dispatcher. Each change to the
 * in-memory value goes through the synchronized assetData setter, which notifies the onNewAsset
 * hook.
 */
package com.selviren.mobile.sdk.core.io.assets.base

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.AnalyticsEvent
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.io.assets.parser.AssetParser
import com.selviren.mobile.sdk.core.io.assets.reader.AssetReader
import com.selviren.mobile.sdk.core.io.assets.writer.AssetWriter
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class AssetManagerImpl<T : Any>(dependencyContainer: DependencyContainer?) : AssetManager<T>,
    CoroutineScope {

    private var job: Job = Job()

    override val coroutineContext: CoroutineContext = Dispatchers.io() + job

    val dependencyContainer: DependencyContainer? by WeakReferenceDelegate(dependencyContainer)
    abstract var assetReader: AssetReader<T>
    abstract var assetWriter: AssetWriter<T>
    abstract var assetParser: AssetParser<T>
    abstract var assetName: KlarnaAssetName
    abstract val loadPersistedFailureEventName: String
    abstract val loadPersistedSuccessEvent: Analytics.Event

    @set:Synchronized
    @get:Synchronized
    internal var assetData: AssetData<T>? = null
        set(value) {
            field = value
            // This runs inside the synchronized setter, so the hook sees each assignment one at a
            // time, including the null set by clean().
            onNewAsset(value)
        }
    override fun onNewAsset(assetData: AssetData<T>?) {}

    override fun getAsset(): T? = assetData?.data

    // Cached data unless ignored, then the persisted file, then the bundled resources.
    internal fun resolveAssetData(ignoreCache: Boolean): AssetData<T>? {
        // With ignoreCache true, the in-memory value is skipped. For example, if a value is cached
        // and the file is readable, the file's data is returned. If the file read returns null,
        // the resources are read instead.
        return if (ignoreCache) {
            null
        } else {
            assetData
        } ?: loadFromFile()
        ?: loadFromResources()
    }

    private fun loadFromFile(): AssetData<T>? {
        val assetData = assetReader.readFromFile(dependencyContainer?.provideAnalyticsLoggerDelegate())
        assetData?.let {
            // Storing the file data in memory triggers onNewAsset. No write follows, because the
            // data came from the file.
            this.assetData = assetData
            logLoadPersistedSuccess()
        }
        return assetData
    }

    private fun loadFromResources(): AssetData<T>? {
        val assetData = assetReader.readFromResources(dependencyContainer?.provideAnalyticsLoggerDelegate())
        assetData?.let {
            // saveAsset both stores the resource data in memory and persists it, so a later
            // uncached load finds it in the file.
            saveAsset(assetData)
        }
        return assetData
    }

    override fun loadAsset(ignoreCache: Boolean): T? = loadAssetData(ignoreCache)?.data

    override fun loadAssetData(ignoreCache: Boolean): AssetData<T>? {
        return try {
            resolveAssetData(ignoreCache)
        } catch (throwable: Throwable) {
            logLoadFailure(throwable.message)
            return null
        }
    }

    override fun saveAsset(assetData: AssetData<T>?) {
        assetData?.let {
            // The try covers only the assignment and the launch. The file write itself runs later
            // inside the coroutine.
            try {
                this.assetData = assetData
                launch(Dispatchers.io()) {
                    assetWriter.writeToFile(assetData, dependencyContainer?.provideAnalyticsLoggerDelegate())
                }
            } catch (throwable: Throwable) {
                loge("Failed to save asset $assetName: ${throwable.message}")
            }
        }
    }

    private fun logLoadPersistedSuccess() {
        logAnalyticEvent(loadPersistedSuccessEvent.createEvent())
    }

    private fun logLoadFailure(message: String?) {
        loge("Failed to load $assetName, error: $message")
        logAnalyticEvent(
            loadPersistedFailureEventName.createErrorEvent(
                "Failed to load ${assetName.fileName} from persistence, error: $message"
            )
        )
    }

    override fun clean() {
        // This clears only the in-memory copy, through the setter, so onNewAsset receives null. No
        // file is touched here.
        assetData = null
    }

    internal fun logAnalyticEvent(analyticsEventBuilder: AnalyticsEvent.Builder) {
        // Does nothing when the container or its analytics logger is null.
        dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(analyticsEventBuilder)
    }
}
