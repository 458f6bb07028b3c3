/*
 * Turns a JSON string into a java.net.URL for Gson. It returns null when the string is empty or
 * when the requested type is not URL.
 */
package money.link.linkaccount.service

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.net.URL

internal class UrlDeserializer : JsonDeserializer<URL?> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): URL? {
        var result: URL? = null
        if (type === URL::class.java) {
            val urlString = json.asJsonPrimitive.asString
            if (urlString.isNotEmpty()) {
                // Malformed text makes the URL constructor throw MalformedURLException, which
                // propagates out of deserialize.
                result = URL(urlString)
            }
        }
        return result
    }
}
