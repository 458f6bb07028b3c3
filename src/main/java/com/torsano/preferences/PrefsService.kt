/*
 * Keeps the SDK's settings in one private SharedPreferences file, storing users and the user
 * status store as JSON and the environment as its enum name. initialize must run before any other
 * call, because sharedPreferences is lateinit and an earlier call throws. Every write goes through
 * edit().apply(), so reads see the new value at once while the disk write happens in the
 * background.
 */
package com.torsano.preferences

import android.content.Context
import android.content.SharedPreferences
import com.torsano.domain.entities.Environment
import com.torsano.domain.entities.UserInput
import com.torsano.domain.entities.UserStatusStore
import com.torsano.logging.LoggingService
import kotlinx.serialization.json.Json

/** The SDK's stored settings: API key, environment, current and default user, the current user's status store. */
interface PrefsService {
    fun apiKey(): String
    fun setApiKey(apiKey: String)
    fun currentUser(): UserInput?
    fun saveUser(user: UserInput)
    fun clearUser()
    fun saveDefaultUser(user: UserInput)
    fun setFirstLaunch(firstLaunch: Boolean)
    fun saveUserStatusStore(store: UserStatusStore)
    fun userStatusStore(): UserStatusStore
    fun environment(): Environment?
    fun defaultEnvironment(): Environment
    fun setEnvironment(environment: Environment)
}

/** [PrefsService] on the "StorytellerPrefs" shared preferences, users stored as JSON. */
class SharedPrefsService : PrefsService {
    lateinit var sharedPreferences: SharedPreferences
    val json = Json { ignoreUnknownKeys = true }
    private var loggingService: LoggingService? = null

    fun initialize(context: Context, loggingService: LoggingService) {
        sharedPreferences = context.getSharedPreferences("StorytellerPrefs", Context.MODE_PRIVATE)
        this.loggingService = loggingService
    }

    /**
     * An unset key reads as the empty string.
     */
    override fun apiKey() = sharedPreferences.getString(API_KEY, "") ?: ""

    override fun setApiKey(apiKey: String) = put(API_KEY, apiKey)

    /**
     * A stored user that no longer decodes is logged and returned as no user instead of failing
     * the caller. Unknown JSON keys are ignored, so extra fields alone don't make a user
     * unreadable.
     */
    override fun currentUser(): UserInput? = try {
        sharedPreferences.getString(USER, null)?.let { json.decodeFromString(UserInput.serializer(), it) }
    } catch (e: Exception) {
        loggingService?.log("SharedPrefsService: stored user unreadable", throwable = e)
        null
    }

    override fun saveUser(user: UserInput) = put(USER, json.encodeToString(UserInput.serializer(), user))

    override fun clearUser() = sharedPreferences.edit().remove(USER).apply()

    override fun saveDefaultUser(user: UserInput) = put(DEFAULT_USER, json.encodeToString(UserInput.serializer(), user))

    override fun setFirstLaunch(firstLaunch: Boolean) = sharedPreferences.edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply()

    override fun saveUserStatusStore(store: UserStatusStore) =
        put(USER_STATUS_STORE, json.encodeToString(UserStatusStore.`$serializer`.INSTANCE, store))

    /**
     * With nothing stored this returns DEFAULT. A stored value that fails to decode throws to the
     * caller.
     */
    override fun userStatusStore(): UserStatusStore =
        sharedPreferences.getString(USER_STATUS_STORE, null)?.let { json.decodeFromString(UserStatusStore.`$serializer`.INSTANCE, it) }
            ?: UserStatusStore.DEFAULT

    /**
     * Reads the name written by setEnvironment back with valueOf. An unset key gives null, and a
     * name matching no constant throws IllegalArgumentException.
     */
    override fun environment() = sharedPreferences.getString(ENVIRONMENT, null)?.let { Environment.valueOf(it) }

    override fun defaultEnvironment() = Environment.PRODUCTION

    override fun setEnvironment(environment: Environment) = put(ENVIRONMENT, environment.name)

    private fun put(key: String, value: String) = sharedPreferences.edit().putString(key, value).apply()

    /**
     * These strings are the stored keys; renaming one leaves values saved under the old key
     * unread.
     */
    private companion object {
        const val API_KEY = "StorytellerPrefs.PREFS_KEY_API_KEY"
        const val DEFAULT_USER = "StorytellerPrefs.PREFS_KEY_DEFAULT_USER"
        const val USER = "StorytellerPrefs.PREFS_KEY_USER"
        const val FIRST_LAUNCH = "StorytellerPrefs.PREFS_KEY_FIRST_LAUNCH"
        const val USER_STATUS_STORE = "StorytellerPrefs.PREFS_KEY_USER_STATUS_STORE"
        const val ENVIRONMENT = "StorytellerPrefs.PREFS_KEY_ENVIRONMENT"
    }
}
