/*
 * Calls the stories API through one private helper. The helper builds the URL from the current
 * environment, sends a GET or a JSON POST, and decodes the answer with kotlinx.serialization. Each
 * public method only names a path, a serializer and any query or body. The work runs on
 * Dispatchers.IO, so the blocking call does not hold the caller's thread.
 */
package com.torsano.d2

import com.torsano.preferences.PrefsService
import com.torsano.remote.dtos.ClipFeedDto
import com.torsano.remote.dtos.SettingsDto
import com.torsano.remote.dtos.StorytellerHomeCollectionDto
import com.torsano.remote.dtos.StoryDto
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** An HTTP answer other than 2xx from the stories API. */
class ApiException(val code: Int) : IOException("HTTP $code")

/** The stories API: settings and stories, on the environment's server (see [ApiKeyInterceptor]). */
class StorytellerApi(private val client: OkHttpClient, private val json: Json, private val prefsService: PrefsService) {
    suspend fun settings(): SettingsDto = get("api/settings", SettingsDto.`$serializer`.INSTANCE)

    /**
     * The categories go as one comma-joined query value, so an empty list sends the parameter with
     * an empty value.
     */
    suspend fun stories(categories: List<String>): List<StoryDto> =
        get("api/stories", ListSerializer(StoryDto.`$serializer`.INSTANCE), "categories" to categories.joinToString(","))

    suspend fun story(storyId: String): StoryDto = get("api/stories/$storyId", StoryDto.`$serializer`.INSTANCE)

    suspend fun storyForPage(pageId: String): StoryDto = get("api/pages/$pageId/story", StoryDto.`$serializer`.INSTANCE)

    suspend fun clips(collectionId: String): ClipFeedDto = get("api/clips/$collectionId", ClipFeedDto.`$serializer`.INSTANCE)

    suspend fun home(homeId: String): StorytellerHomeCollectionDto =
        get("api/home/$homeId", StorytellerHomeCollectionDto.serializer())

    /** Votes for a poll's option; the answer is each option's share of the votes, in percent. */
    suspend fun vote(pollId: String, optionKey: String): Map<String, Int> =
        get("api/polls/$pollId/votes", MapSerializer(String.serializer(), Int.serializer()), body = JSONObject().put("optionKey", optionKey))

    /** Answers a quiz question; the answer says whether it was correct. */
    suspend fun answer(quizId: String, questionId: String, answerId: String): JsonObject =
        get("api/quizzes/$quizId/answers", JsonObject.serializer(), body = JSONObject().put("questionId", questionId).put("answerId", answerId))

    /**
     * This helper posts when a body is given, because post() switches the method. The environment
     * is read on every call, so a change takes effect on the next request.
     */
    private suspend fun <T> get(path: String, serializer: DeserializationStrategy<T>, vararg query: Pair<String, String>, body: JSONObject? = null): T =
        withContext(Dispatchers.IO) {
            val environment = prefsService.environment() ?: prefsService.defaultEnvironment()
            // addPathSegments splits the path on slashes, so each id becomes its own segment.
            val url = environment.baseUrl.toHttpUrl().newBuilder().addPathSegments(path)
                .apply { query.forEach { (name, value) -> addQueryParameter(name, value) } }.build()
            val request = Request.Builder().url(url).apply { body?.let { post(it.toString().toRequestBody("application/json".toMediaType())) } }
            client.newCall(request.build()).execute().use { response ->
                if (!response.isSuccessful) throw ApiException(response.code)
                // A body that does not decode throws a serialization error, which is not an
                // IOException.
                json.decodeFromString(serializer, response.body!!.string())
            }
        }
}
