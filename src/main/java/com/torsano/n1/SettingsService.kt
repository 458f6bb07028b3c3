/*
 * Loads settings from the API and turns any failure into an SDK Error. Callers chain onSuccess and
 * onFailure on the result.
 */
package com.torsano.n1

import com.torsano.d2.ApiException
import com.torsano.d2.StorytellerApi
import com.torsano.domain.entities.Error
import com.torsano.logging.LoggingService
import com.torsano.remote.dtos.SettingsDto
import kotlinx.serialization.SerializationException

/** A settings load: the settings, or the SDK's [Error]. */
sealed class SettingsResult {
    class Success(val settings: SettingsDto) : SettingsResult()
    class Failure(val error: Error) : SettingsResult()

    /**
     * Both methods return the same result, so onSuccess { }.onFailure { } can be chained; only the
     * matching action runs.
     */
    fun onSuccess(action: (SettingsDto) -> Unit) = apply { if (this is Success) action(settings) }

    fun onFailure(action: (Error) -> Unit) = apply { if (this is Failure) action(error) }
}

/** Loads the remote settings for the stored API key and keeps the last ones loaded. */
class SettingsService(private val api: StorytellerApi, private val loggingService: LoggingService) {
    /**
     * Starts as DEFAULT and is replaced only by a successful load, so a failed load keeps the last
     * good settings.
     */
    var settings: SettingsDto = SettingsDto.DEFAULT
        private set

    suspend fun loadSettings(): SettingsResult = try {
        settings = api.settings()
        SettingsResult.Success(settings)
    } catch (e: Exception) {
        loggingService.log("SettingsService: loadSettings failed", throwable = e)
        SettingsResult.Failure(
            when {
                // 401 and 403 mean the API key was rejected, and JSON decoding errors become parse
                // errors. Everything else, including other HTTP codes, becomes a settings error.
                e is ApiException && (e.code == 401 || e.code == 403) -> Error.InvalidAPIKeyError(e)
                e is SerializationException -> Error.JSONParseError(e)
                else -> Error.SettingsError(e)
            },
        )
    }
}
