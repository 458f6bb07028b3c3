/*
 * Fetches a remote asset over HTTP, parses it, compares it with the cached copy and stores it
 * along with its Last-Modified precondition. fetch first clears cached files that are reported
 * stale, then builds a conditional GET that carries the stored Last-Modified value as
 * If-Modified-Since. It hands that request to refresh, which runs the call on an IO coroutine and
 * reports 200 as a response, 304 as null and any other code as an error. For a 200 with parseable
 * content, validate compares dates and content against the cache before both are saved and
 * analytics events are logged. fetchManually takes any URL, sends no conditional header and
 * replaces only the in-memory asset.
 */
package com.selviren.mobile.sdk.core.io.assets.base

import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.api.expressbutton.ErrorMessageFormatter
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.AssetAnalyticsPayload
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.io.assets.util.AssetFileUtils
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.network.NetworkManager
import com.selviren.mobile.sdk.core.util.Either
import com.selviren.mobile.sdk.core.util.Validation
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Base class for Asset Managers that store content from remote source.
 *
 * @param dependencyContainer is used for the dependency injection of SDK components
 */
internal abstract class RemoteAssetManagerImpl<T : Any>(dependencyContainer: DependencyContainer?) :
    AssetManagerImpl<T>(dependencyContainer), RemoteAssetManager<T> {

    /**
     * The base url to fetch the asset from
     */
    abstract val baseUrl: String

    /**
     * OkHttpClient of the NetworkManager from the DependencyContainer, or a fallback client if there is none
     */
    private val client: Lazy<OkHttpClient> = lazy {
        // The dependency container's network manager client is preferred; the fallback client is
        // built from the same container's integration and session id, which are passed as null
        // when the container is null.
        dependencyContainer?.provideNetworkManager()?.client ?: run {
            NetworkManager.client(
                integration = dependencyContainer?.provideIntegrationController()?.integration,
                sessionId = dependencyContainer?.provideIntegrationController()?.sessionId
            )
        }
    }

    /**
     * Because the client is lazy, it is resolved on the first network call rather than at
     * construction.
     */
    internal fun getHttpClient() = client.value

    /**
     * Precondition Manager for retrieving and saving preconditions before fetching from remote.
     */
    abstract var preconditionManager: AssetManagerImpl<Precondition>?

    /**
     * Default implementation compares the assets by equality
     */
    override fun areContentsTheSame(asset: AssetData<T>?, other: AssetData<T>?): Boolean {
        // Data-class style equality is used, so two AssetData values with the same parsed data and
        // raw content count as the same.
        return asset == other
    }

    /**
     * Subclasses supply these events; the failure is given as a plain name because
     * createErrorEvent takes a name string rather than an event.
     */
    abstract val fetchSuccessEvent: Analytics.Event
    abstract val fetchFailureEventName: String
    abstract val updateSuccessEvent: Analytics.Event

    /**
     * Create a Request for building a network call.
     * If [manualUrl][manualUrl] is null uses default [baseUrl], otherwise uses [manualUrl].
     * The If-Modified-Since header is only added when [manualUrl] is null or blank.
     */
    private fun createNetworkRequest(manualUrl: String? = null): Request? {
        // Request.Builder.url throws on a malformed or empty URL, and that case is logged and
        // turned into a null request, which refresh then ignores.
        return try {
            val urlString = manualUrl ?: baseUrl
            Request.Builder()
                .url(urlString)
                .get()
                .apply {
                    // A manual URL means a one-off download, so it gets no conditional header and
                    // the server cannot answer it with 304.
                    if (manualUrl == null || manualUrl.isBlank()) addIfModifiedSinceHeader()
                }
                .build()
        } catch (t: Throwable) {
            loge(
                ErrorMessageFormatter.format(
                    t,
                    StringBuilder("Failed to create a network request to fetch asset, message: ")
                )
            )
            null
        }
    }

    private fun logFetchError(e: String?) =
        createErrorEvent(
            name = fetchFailureEventName,
            message = "Failed to fetch ${this.assetName.resourceName} from remote, error: $e"
        ).let(::logAnalyticEvent)

    /**
     * The precondition is cleared with the asset, so a later request does not send an
     * If-Modified-Since value for content that is gone.
     */
    override fun clean() {
        super.clean()
        preconditionManager?.clean()
    }

    private fun logFetchSuccess() = createEvent(fetchSuccessEvent).let(::logAnalyticEvent)

    override fun fetch(onComplete: (() -> Unit)?) {
        // Check if the asset file is stale
        // We remove both the content and precondition files if that's the case
        try {
            // Without an application context the staleness check is skipped and the fetch goes
            // ahead with whatever is cached.
            val context = KlarnaMobileSDKCommon.application?.applicationContext
            context?.let {
                if (AssetFileUtils.isAssetStale(
                        context = context,
                        preconditionFileName = preconditionManager?.assetName,
                        assetUsageLogger = dependencyContainer?.provideAnalyticsLoggerDelegate()
                    )
                ) {
                    // Both files are removed together so that a leftover Last-Modified value
                    // cannot produce a 304 for a missing asset file.
                    AssetFileUtils.removeAssetFile(context, assetName)
                    AssetFileUtils.removeAssetFile(context, preconditionManager?.assetName)
                    // The precondition in memory goes too, or its Last-Modified would still be sent.
                    clean()
                    loadAsset(true)
                }
            }
        } catch (t: Throwable) {
            // no-op
        }

        // This default request targets baseUrl and carries If-Modified-Since whenever a
        // precondition is cached.
        val request = createNetworkRequest()
        refresh(
            request = request,
            callback = {
                try {
                    // On a 304 the success branch gets a null response, so the body chain stops at
                    // once and only onComplete runs; nothing is saved or logged.
                    it.fold(
                        { throwable ->
                            logFetchError(throwable.message)
                            onComplete?.invoke()
                        },
                        { response ->
                            response?.body?.string()?.let { content ->
                                assetParser.asType(content, dependencyContainer?.provideAnalyticsLoggerDelegate())
                                    ?.let { assetData ->
                                        val newAssetData = AssetData(assetData, content)
                                        // A missing Last-Modified header or a parse failure gives
                                        // a null precondition instead of aborting the update.
                                        val assetDataFromHeaders = runCatching {
                                            val assetHeader = response?.header(LAST_MODIFIED)
                                            assetHeader?.let { precondition ->
                                                preconditionManager?.assetParser?.asDataFromObject(
                                                    Precondition(precondition)
                                                )
                                            }
                                        }.getOrNull()

                                        logFetchSuccess()

                                        // replace with the latest file
                                        validate(newAssetData, assetDataFromHeaders)
                                        saveAsset(newAssetData)
                                        preconditionManager?.saveAsset(assetDataFromHeaders)

                                        // The log falls back to "unknown" when the response had no
                                        // usable Last-Modified header.
                                        logd("$assetName updated to version: ${assetDataFromHeaders?.data?.lastModified ?: "unknown"}")

                                        logUpdateSuccess(assetDataFromHeaders?.data?.lastModified)
                                    }
                            }

                            onComplete?.invoke()
                        }
                    )
                } catch (t: Throwable) {
                    // An exception from parsing, validation or saving is reported as a fetch
                    // failure, and onComplete still fires once.
                    logFetchError(t.message)
                    onComplete?.invoke()
                }
            }
        )
    }

    /**
     * Downloaded content only replaces the in-memory assetData; it is neither validated nor
     * written to disk, and no precondition is stored.
     */
    fun fetchManually(url: String, callback: (() -> Unit)? = null) {

        refresh(createNetworkRequest(url)) { result ->

            try {

                result.fold(
                    { throwable ->
                        loge(
                            ErrorMessageFormatter.format(
                                throwable,
                                StringBuilder("Failed to manually fetch ${this@RemoteAssetManagerImpl.assetName.resourceName} from remote ($url), error: ")
                            )
                        )
                        // The callback fires on both failure and success, so callers can wait on
                        // it without checking the outcome.
                        callback?.invoke()
                    },
                    { response ->
                        response?.body?.string()?.let { content ->
                            assetParser.asType(content, dependencyContainer?.provideAnalyticsLoggerDelegate())
                                ?.let { assetData ->
                                    this@RemoteAssetManagerImpl.assetData = AssetData(assetData, content)
                                }
                        }
                        callback?.invoke()
                    }
                )
            } catch (t: Throwable) {
                loge(
                    ErrorMessageFormatter.format(
                        t,
                        StringBuilder("Failed to manually fetch ${this@RemoteAssetManagerImpl.assetName.resourceName} from remote ($url), error: ")
                    )
                )
                callback?.invoke()
            }
        }
    }

    /**
     * @param request pre built network request that point to the location that the [T] object should be
     * fetched from.
     *
     * Invokes the callback with the response if 200 is returned, with a null value if 304 is returned
     * and with an error otherwise.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    internal fun refresh(
        request: Request?,
        callback: ((Either<Throwable, Response?>) -> Unit)? = null
    ) {

        // A null request skips the network call entirely, so no callback is invoked.
        request?.run {

            // The blocking execute call runs on the IO dispatcher, and the callback is invoked
            // from that same coroutine, not on the caller's thread.
            launch(Dispatchers.io()) {
                try {
                    val httpClient = getHttpClient()
                    val response = httpClient.newCall(request).execute()

                    val code = response.code
                    when (code) {
                        200 -> {
                            callback?.invoke(Either.value(response))
                        }
                        // A 304 occurs only when If-Modified-Since was sent and the server reports
                        // no change.
                        304 -> {
                            this@RemoteAssetManagerImpl.logd("${assetName.fileName} already up to date")
                            callback?.invoke(Either.value(null))
                        }
                        else -> {
                            // For example, a 404 becomes an error naming the resource and the
                            // final request URL, which is then passed to the callback.
                            val error = "Received an unexpected response code for ${this@RemoteAssetManagerImpl.assetName.resourceName} at ${response.request.url}: $code"
                            logd(error)
                            callback?.invoke(Either.error(Throwable(error)))
                        }
                    }
                } catch (t: Throwable) {

                    // Network exceptions and exceptions thrown by the callback itself both end up
                    // here as an error result.
                    callback?.invoke(Either.error(t))
                }
            }
        }
    }

    override fun validate(
        newAsset: AssetData<T>?,
        newPrecondition: AssetData<Precondition>?
    ): Validation = try {
        val cachedPrecondition = preconditionManager?.loadAssetData()

        // The comparison uses the currently cached asset data, so on a first fetch it compares
        // against whatever loadAssetData returns for an empty cache.
        val areContentsTheSame = areContentsTheSame(newAsset, loadAssetData())

        validatePreconditions(newPrecondition, cachedPrecondition, areContentsTheSame)
            .also { logValidationResult(it, newPrecondition, cachedPrecondition, areContentsTheSame) }
    } catch (t: Throwable) {
        val errorMessage = ErrorMessageFormatter.format(
            t,
            StringBuilder("Failed to validate asset, exception: ")
        )
        createErrorEvent(name = Analytics.Event.ASSET_VALIDATION_ERROR.eventName, message = errorMessage)
            .let(::logAnalyticEvent)
        // Any exception during validation is logged and treated as inconclusive rather than as a
        // failure.
        Validation.UNCERTAIN
    }

    override fun validatePreconditions(
        newPrecondition: AssetData<Precondition>?,
        cachedPrecondition: AssetData<Precondition>?,
        areContentsTheSame: Boolean
    ): Validation {

        // The dates come from each precondition's toDate; a missing precondition or an unparseable
        // date both become null, which selects the branches below.
        val newDate = newPrecondition?.data?.toDate()
        val cachedDate = cachedPrecondition?.data?.toDate()

        return when {
            // success case. Precondition was not provided. We can only rely on comparison content
            cachedDate == null && newDate == null -> Validation.SUCCESS

            // inconclusive case. unwilling to do the update since we can not check the validity of new content
            cachedDate == null && newDate != null -> Validation.UNCERTAIN

            // inconclusive case if the contents are the same, failure otherwise
            cachedDate != null && newDate == null -> when (areContentsTheSame) {
                // Equal content without a new date gives no proof of freshness, so the result is
                // uncertain rather than a failure.
                true -> Validation.UNCERTAIN
                false -> Validation.FAILURE
            }

            // Received a valid date
            // success case. New content is indeed most recent
            cachedDate != null && newDate != null -> when {
                // For example, a cached date of Monday and a new date of Tuesday with changed
                // content gives SUCCESS; with identical content it is UNCERTAIN.
                newDate.after(cachedDate) -> when (areContentsTheSame) {
                    true -> Validation.UNCERTAIN
                    false -> Validation.SUCCESS
                }
                // Equal dates with different content mean the content changed without a newer
                // timestamp, which is treated as FAILURE.
                newDate == cachedDate -> when (areContentsTheSame) {
                    true -> Validation.SUCCESS
                    false -> Validation.FAILURE
                }
                else -> Validation.FAILURE
            }

            else -> Validation.UNCERTAIN
        }
    }

    /**
     * These are standard HTTP header names, used to send the cached timestamp and to read the
     * server's timestamp.
     */
    internal companion object {
        const val MODIFIED_SINCE_HEADER = "If-Modified-Since"
        const val LAST_MODIFIED = "Last-Modified"
    }

    /**
     * Adds If-Modified-Since header to request
     */
    private fun Request.Builder.addIfModifiedSinceHeader() {
        // When no precondition is cached, no header is added and the server must return the full
        // content.
        preconditionManager?.loadAsset()?.apply {
            header(MODIFIED_SINCE_HEADER, lastModified)
        }
    }

    /**
     * The Last-Modified value is attached as an extra, so the event can record a null value when
     * the header was missing.
     */
    private fun logUpdateSuccess(lastModified: String?) =
        createEvent(updateSuccessEvent).addExtra("lastModified" to lastModified).let(::logAnalyticEvent)

    private fun logValidationResult(
        result: Validation,
        newPrecondition: AssetData<Precondition>?,
        cachedPrecondition: AssetData<Precondition>?,
        areContentsTheSame: Boolean
    ) = when (result) {
        // Each Validation value maps to its own event, and only FAILURE is logged as an error
        // event, with a null message.
        Validation.SUCCESS -> createEvent(Analytics.Event.ASSET_VALIDATION_SUCCESS)
        Validation.UNCERTAIN -> createEvent(Analytics.Event.ASSET_VALIDATION_UNCERTAIN)
        Validation.FAILURE -> createErrorEvent(Analytics.Event.ASSET_VALIDATION_FAILURE.eventName, null)
    }
        .add(
            AssetAnalyticsPayload(
                asset = this.assetName,
                newPrecondition = newPrecondition?.data,
                cachedPrecondition = cachedPrecondition?.data,
                areContentsTheSame = areContentsTheSame
            )
        )
        .let(::logAnalyticEvent)
}
