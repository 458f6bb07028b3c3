/*
 * Tests persisted user state: JSON round trips of UserStatusStore through its generated
 * serializer, the missing-field errors it raises, custom attributes saved through
 * UserAttributesPrefs, and UserInput validity. The attribute test uses a real SharedPreferences
 * file from the Robolectric application. Two UserAttributes built over the same prefs therefore
 * see each other's writes.
 */
package com.torsano.domain.entities

import android.content.Context
import com.torsano.domain.usecases.attributes.UserAttributes
import com.torsano.g2.UserAttributesPrefs
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserStateTest {
    private val store = UserStatusStore.`$serializer`.INSTANCE

    @Test
    fun userStatusStoreSavesAndLoads() {
        // Version 2 is not written to the JSON, yet decoding restores an equal status, so 2 is
        // what an absent version decodes to.
        val status = UserStatusStore(2, setOf("p1", "p2"), setOf("a1"), mapOf("q1" to "x"))
        val json = Json.encodeToString(store, status)
        assertEquals("""{"readPagesStore":["p1","p2"],"answerStore":["a1"],"quizAnswerStore":{"q1":"x"}}""", json)
        assertEquals(status, Json.decodeFromString(store, json))
        // Three empty stores with no version decode to DEFAULT.
        assertEquals(UserStatusStore.DEFAULT, Json.decodeFromString(store, """{"readPagesStore":[],"answerStore":[],"quizAnswerStore":{}}"""))
        // An explicit version 3 is kept, and a null quizAnswerStore is accepted rather than
        // rejected.
        assertEquals(3, Json.decodeFromString(store, """{"version":3,"readPagesStore":[],"answerStore":[],"quizAnswerStore":null}""").version)
    }

    @Test
    fun userStatusStoreNamesTheMissingKey() {
        // Each of the three store keys is required on its own, and the exception lists exactly the
        // one key that is absent.
        for ((json, key) in listOf("""{"answerStore":[],"quizAnswerStore":{}}""" to "readPagesStore",
                """{"readPagesStore":[],"quizAnswerStore":{}}""" to "answerStore",
                """{"readPagesStore":[],"answerStore":[]}""" to "quizAnswerStore")) {
            val error = runCatching { Json.decodeFromString(store, json) }.exceptionOrNull()
            assertTrue(error is MissingFieldException && error.missingFields == listOf(key))
        }
    }

    @Test
    fun customAttributesPersistPerPrefs() {
        val prefs = UserAttributesPrefs(RuntimeEnvironment.getApplication().getSharedPreferences("attrs", Context.MODE_PRIVATE))
        val user = UserAttributes(prefs)
        user.setCustomAttribute("team", "blue")
        user.setCustomAttribute("level", 3)
        user.setCustomAttribute("vip", true)
        user.removeCustomAttribute("team")
        // A fresh UserAttributes over the same prefs reads back the stored values with their types
        // kept (Int 3, Boolean true), and the removed key is gone.
        assertEquals(mapOf("level" to 3, "vip" to true), UserAttributes(prefs).customAttributes)
        prefs.clear()
        // Clearing the prefs also empties what the earlier instance reports, so its view follows
        // the storage.
        assertEquals(emptyMap<String, Any>(), user.customAttributes)
    }

    @Test
    fun userInputValidity() {
        // An empty external id is invalid, and a valid one serializes under the key externalId.
        assertFalse(UserInput("").isValid())
        assertTrue(UserInput("u1").isValid())
        assertEquals("""{"externalId":"u1"}""", Json.encodeToString(UserInput.serializer(), UserInput("u1")))
    }
}
