// Stand-in for the stories API (an outside server) on 127.0.0.1: it holds settings, stories with their
// pages and categories, clips collections, home layouts and quiz keys, handed to it or read from the JSON
// file named by the system property "standin.stories.data" (default examples/stories-api.json). Only the API keys
// listed there are served (others get 401). Poll votes and quiz answers are recorded and answered from
// what was recorded. The SDK reaches it through its custom instance host setting.
package standin

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder

class StoriesApiServer(
    private val data: JSONObject = JSONObject(File(System.getProperty("standin.stories.data", "examples/stories-api.json")).readText()),
) {
    private val votes = mutableMapOf<String, MutableMap<String, Int>>()
    val answers = mutableListOf<JSONObject>()
    private val server = loopbackServer("/api/") { handle(it) }

    fun url() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/").split("/")
        val body = exchange.requestBody.readBytes().decodeToString()
        val key = exchange.requestHeaders.getFirst("x-storyteller-api-key")
        val stories = data.getJSONArray("stories").let { all -> List(all.length()) { all.getJSONObject(it) } }
        val post = exchange.requestMethod == "POST"
        val answer: Any? = when {
            key !in data.getJSONArray("apiKeys").let { keys -> List(keys.length()) { keys.getString(it) } } -> return reply(exchange, 401, "{}")
            path == listOf("settings") -> data.getJSONObject("settings")
            // Categories that no story holds are unknown: 404.
            path == listOf("stories") -> query(exchange)["categories"].let { wanted ->
                stories.filter { inCategories(it, wanted) }.takeIf { it.isNotEmpty() || wanted.isNullOrBlank() }?.let(::JSONArray)
            }
            path.size == 2 && path[0] == "stories" -> stories.firstOrNull { it.getString("id") == path[1] }
            path.size == 3 && path[0] == "pages" -> stories.firstOrNull { story -> pageIds(story).contains(path[1]) }
            path.size == 2 && path[0] == "clips" -> data.getJSONObject("clips").optJSONObject(path[1])
            path.size == 2 && path[0] == "home" -> data.getJSONObject("home").optJSONObject(path[1])
            post && path.size == 3 && path[0] == "polls" -> vote(path[1], JSONObject(body).getString("optionKey"))
            post && path.size == 3 && path[0] == "quizzes" -> answer(path[1], JSONObject(body))
            else -> null
        }
        if (answer == null) reply(exchange, 404, "{}") else reply(exchange, 200, answer.toString())
    }

    private fun inCategories(story: JSONObject, categories: String?): Boolean {
        val wanted = categories.orEmpty().split(",").filter { it.isNotBlank() }
        val held = story.optJSONArray("categories") ?: JSONArray()
        return wanted.isEmpty() || (0 until held.length()).any { held.getJSONObject(it).optString("externalId") in wanted }
    }

    private fun pageIds(story: JSONObject): List<String> {
        val pages = story.optJSONArray("pages") ?: JSONArray()
        return List(pages.length()) { pages.getJSONObject(it).getString("id") }
    }

    /** Records a vote and answers each option's share of the votes, in percent. */
    private fun vote(pollId: String, optionKey: String): JSONObject {
        val poll = votes.getOrPut(pollId) { mutableMapOf() }
        poll[optionKey] = (poll[optionKey] ?: 0) + 1
        val total = poll.values.sum()
        return JSONObject(poll.mapValues { (_, count) -> count * 100 / total })
    }

    /** Records an answer and says whether it is the quiz key's answer for the question. */
    private fun answer(quizId: String, body: JSONObject): JSONObject? {
        val correct = data.getJSONObject("quizzes").optJSONObject(quizId)?.optString(body.getString("questionId")) ?: return null
        answers += body.put("quizId", quizId)
        return JSONObject().put("isCorrect", correct == body.getString("answerId"))
            .put("answered", answers.count { it.getString("quizId") == quizId })
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
}
