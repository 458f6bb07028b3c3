/*
 * Maps a JSON string to a LinkAccountType for Gson, matching without regard to case, so "Checking"
 * and "CHECKING" both give CHECKING and any other text gives UNKNOWN.
 */
package money.link.linkaccount.service

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import money.link.linkaccount.model.LinkAccountType
import java.lang.reflect.Type

internal class AccountTypeDeserializer : JsonDeserializer<LinkAccountType?> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): LinkAccountType? {
        // It returns a value only when Gson asks for exactly LinkAccountType. Any other requested
        // type yields null rather than an exception.
        if (type === LinkAccountType::class.java) {
            val typeString = json.asJsonPrimitive.asString
            val accountType: LinkAccountType
            accountType = when (typeString.lowercase()) {
                "checking" -> LinkAccountType.CHECKING
                "savings" -> LinkAccountType.SAVINGS
                else -> LinkAccountType.UNKNOWN
            }
            return accountType
        }
        return null
    }
}
