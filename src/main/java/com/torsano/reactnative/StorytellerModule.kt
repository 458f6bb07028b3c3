/*
 * Connects a native stories SDK, reached through the `Storyteller` singleton, to React Native
 * JavaScript. Each `@ReactMethod` forwards to the SDK and, where JS passes a `Callback`, answers
 * with a map keyed `result`, `message` or `error`. During `initialize` the module registers itself
 * as the SDK delegate, so SDK events come back here and are re-emitted to JS as device events
 * whose names `getConstants` exports. Ad requests are a round trip: `getAdsForList` sends the
 * request to JS as an `onGetAdsForList` event and keeps the SDK's completion and error lambdas in
 * two fields. JS later calls `setAdsResult`, which invokes one of them and clears it.
 */
package com.torsano.reactnative

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.torsano.Storyteller
import com.torsano.domain.ads.entities.StorytellerAdRequestInfo
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.UserInput
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.ui.list.StorytellerDelegate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The React context is nullable, so every use goes through a null check or safe call.
 * `coroutineScope` runs the attribute and theme work, so those calls return to JS at once and
 * report nothing back.
 */
class StorytellerModule(
    private val reactContext: ReactApplicationContext?,
    private val coroutineScope: CoroutineScope
    ) :
    ReactContextBaseJavaModule(reactContext), StorytellerDelegate {

    /**
     * Holds the completion lambda of the latest ad request until JS answers through
     * `setAdsResult`. Each new request overwrites it, so only one pending request is kept at a
     * time.
     */
    private var onGetAdsCompleteDeferred: ((Map<String, ClientAd>?) -> Unit)? = null
    private var onGetAdsErrorDeferred: (() -> Unit)? = null

    /**
     * JS finds this module under this name in `NativeModules`.
     */
    override fun getName(): String {
        return "StorytellerSdk"
    }

    /**
     * Exported to JS so listeners can subscribe by constant. The values must match the event-name
     * strings passed to `sendDeviceEvent` below, or listeners receive nothing.
     */
    override fun getConstants(): MutableMap<String, Any> = hashMapOf(
        "ON_USER_ACTIVITY_OCCURRED" to "onUserActivityOccurred",
        "USER_NAVIGATED_TO_APP" to "onUserNavigatedToApp",
        "GET_ADS_FOR_LIST" to "onGetAdsForList"
    )

    @ReactMethod
    fun initialize(args: ReadableMap?, callback: Callback) {
        // A null `args` returns before `callback` is invoked, so JS gets no answer at all.
        if (args == null) return

        val externalId = BridgeHelpers.getStringOrNull(args, "externalId")
        // With no `externalId` a null user is passed to the SDK initializer.
        val user = if (externalId != null) UserInput(externalId) else null

        val customInstanceHost = BridgeHelpers.getStringOrNull(args, "customInstanceHost")
        // A missing or blank host leaves the SDK's current host setting unchanged.
        if (!customInstanceHost.isNullOrBlank()) {
            Storyteller.setCustomInstanceHost(customInstanceHost)
        }

        val apiKey = BridgeHelpers.getStringOrNull(args, "apiKey")
        // A missing or blank key answers `{result: false, message}` at once. It also skips
        // delegate registration, so no SDK events reach JS after this failure.
        if (apiKey.isNullOrBlank()) {
            val rawResponse = Arguments.createMap()
            rawResponse.putBoolean("result", false)
            rawResponse.putString("message", "Storyteller initialize: Invalid api key!")

            callback.invoke(rawResponse)
            return
        }

        Storyteller.setEnableLogging(true)
        // From here on, `userNavigatedToApp`, `onUserActivityOccurred` and `getAdsForList` on this
        // module receive the SDK's events.
        Storyteller.setStorytellerDelegate(this)
        // The SDK reports through one of the two wrappers: success yields `{result: true}` and
        // failure yields `{result: false, message}`. A React Native callback may be invoked only
        // once.
        Storyteller.initialize(
            apiKey,
            user,
            InitSuccessCallback(callback),
            InitErrorCallback(callback)
        )
    }

    /**
     * `NativeEventEmitter` on the JS side calls this and `removeListeners`. Nothing is counted
     * here, so events are emitted whether or not any JS listener exists.
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // Intentionally empty.
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        // Intentionally empty.
    }

    @ReactMethod
    fun currentUserId(callback: Callback) {
        val rawResponse = Arguments.createMap()

        val currentUser = Storyteller.getCurrentUser()
        // With no current user the result is null.
        val externalId = currentUser?.externalId
        rawResponse.putString("result", externalId)

        callback.invoke(rawResponse)
    }

    @ReactMethod
    fun removeCustomAttribute(key: String) {
        coroutineScope.launch {
            Storyteller.user.removeCustomAttribute(key)
        }
    }

    @ReactMethod
    fun setCustomAttributes(map: ReadableMap) {
        coroutineScope.launch {
            // `toHashMap` gives JS numbers as `Double`, and `toInt` truncates toward zero: 3.7
            // becomes 3, -2.5 becomes -2, and values past the `Int` range clamp to `Int.MAX_VALUE`
            // or `MIN_VALUE`. Strings and booleans pass through unchanged.
            for ((key, value) in map.toHashMap()) {
                var customValue = value
                // Numbers arrive from JS as Double; they are stored as Int.
                if (customValue is Double) {
                    customValue = customValue.toInt()
                }

                Storyteller.user.setCustomAttribute(key, customValue)
            }

        }
    }

    @ReactMethod
    fun customAttributes(callback: Callback) {
        val rawResponse = Arguments.createMap()

        val customAttributes = Storyteller.user.customAttributes

        for ((key, value) in customAttributes) {

            // Only `String`, `Boolean` and `Int` keep their JS type. Any other value is sent as
            // its `toString()`, so a stored 2.5 arrives in JS as the string "2.5".
            when(value){
                is String -> rawResponse.putString(key, value)
                is Boolean -> rawResponse.putBoolean(key, value)
                is Int -> rawResponse.putInt(key, value)
                else -> rawResponse.putString(key, value.toString())
            }

        }

        callback.invoke(rawResponse)
    }

    @ReactMethod
    fun setTheme(args: ReadableMap) {
        coroutineScope.launch {
            val context = reactContext
            // Without a context the theme is not loaded or set, and JS is not told.
            if (context != null) {
                Storyteller.setTheme(StorytellerThemeLoader.loadTheme(args, context))
            }
        }
    }

    @ReactMethod
    fun openStory(id: String, callback: Callback) {
        // `!!` throws `NullPointerException` when the context is null or no activity is current.
        // The only callback passed handles errors, answering `{error: message}`.
        Storyteller.openStory(
            reactContext?.currentActivity!!,
            id,
            OpenStoryCallback(callback)
        )
    }

    @ReactMethod
    fun openPage(id: String, callback: Callback) {
        Storyteller.openPage(
            reactContext?.currentActivity!!,
            id,
            OpenPageCallback(callback)
        )
    }

    @ReactMethod
    fun openCollection(id: String, collectionTitle: String?, callback: Callback) {
        // Only the error handler is passed, by name; other parameters of `openCollection` keep
        // their defaults.
        Storyteller.openCollection(
            reactContext?.currentActivity!!,
            id,
            collectionTitle,
            onError = OpenCollectionCallback(callback)
        )
    }

    @ReactMethod
    fun openDeeplink(url: String, callback: Callback) {
        Storyteller.openDeepLink(
            reactContext?.currentActivity!!,
            url,
            OpenDeeplinkCallback(callback)
        )
    }

    @ReactMethod
    fun version(callback: Callback) {
        val rawResponse = Arguments.createMap()
        val versionString = Storyteller.getVersion()
        rawResponse.putString("result", versionString)

        callback.invoke(rawResponse)
    }

    //=====================================
    // Settings
    //=====================================
    @ReactMethod
    fun isEventTrackingEnabled(callback: Callback) {
        val rawResponse = Arguments.createMap()
        val eventTrackingEnabled = Storyteller.isEventTrackingEnabled()
        rawResponse.putBoolean("result", eventTrackingEnabled)

        callback.invoke(rawResponse)
    }

    @ReactMethod
    fun enableEventTracking() {
        Storyteller.enableEventTracking()
    }

    @ReactMethod
    fun disableEventTracking() {
        Storyteller.disableEventTracking()
    }

    @ReactMethod
    fun isStorytellerDeeplink(url: String, callback: Callback) {
        val rawResponse = Arguments.createMap()
        val isStorytellerDeepLink = Storyteller.isStorytellerDeepLink(url)
        rawResponse.putBoolean("result", isStorytellerDeepLink)

        callback.invoke(rawResponse)
    }

    @ReactMethod
    fun currentApiKey(callback: Callback) {
        val rawResponse = Arguments.createMap()
        val currentApiKey = Storyteller.currentApiKey
        rawResponse.putString("result", currentApiKey)

        callback.invoke(rawResponse)
    }

    @ReactMethod
    fun customInstanceHost(callback: Callback) {
        val rawResponse = Arguments.createMap()
        val customInstanceHost = Storyteller.getCustomInstanceHost()
        rawResponse.putString("result", customInstanceHost)

        callback.invoke(rawResponse)

    }

    @ReactMethod
    fun dismissPlayer(animated: Boolean, dismissReason: String) {
        Storyteller.dismissPlayer()
    }

    @ReactMethod
    fun isPlayerVisible(callback: Callback) {
        val rawResponse = Arguments.createMap()
        val isPlayerVisible = Storyteller.isPlayerVisible()
        rawResponse.putBoolean("result", isPlayerVisible)

        callback.invoke(rawResponse)
    }

    @ReactMethod
    fun isInitialized(callback: Callback) {
        val rawResponse = Arguments.createMap()
        rawResponse.putBoolean("result", Storyteller.isInitialized())

        callback.invoke(rawResponse)
    }

    //=====================================
    // Event receivers
    //=====================================
    override fun userNavigatedToApp(url: String) {
        val params = Arguments.createMap()
        params.putString("url", url)
        // JS receives `{url}` under the `onUserNavigatedToApp` event.
        sendDeviceEvent(reactContext, "onUserNavigatedToApp", params)
    }

    override fun onUserActivityOccurred(type: UserActivity.EventType, data: UserActivity) {
        val params = Arguments.createMap()
        params.putString("type", type.serializedValue)
        // The activity is sent as its `toString()` text, not as a structured object.
        params.putString("data", data.toString())

        sendDeviceEvent(
            reactContext,
            "onUserActivityOccurred",
            params
        )
    }

    override fun getAdsForList(
        adRequestInfo: StorytellerAdRequestInfo,
        onComplete: (Map<String, ClientAd>?) -> Unit,
        onError: () -> Unit,
    ) {
        // Each request kind is serialized under a different top-level key, `stories` or `clips`,
        // so the JS handler can tell them apart.
        when (adRequestInfo) {
            is StorytellerAdRequestInfo.StoriesAdRequestInfo -> handleStoryAdsRequest(adRequestInfo, onComplete, onError)
            is StorytellerAdRequestInfo.ClipsAdRequestInfo -> handleClipAdsRequest(adRequestInfo, onComplete, onError)
        }
    }

    private fun handleClipAdsRequest(
        adRequestInfo: StorytellerAdRequestInfo.ClipsAdRequestInfo,
        onComplete: (Map<String, ClientAd>?) -> Unit,
        onError: () -> Unit,
    ) {
        val params = Arguments.createMap()
        // Payload shape: `{clips: {collection, clips: [{id, categories}]}}`.
        val infoMap = BridgeHelpers.createMap()

        infoMap.putString("collection", adRequestInfo.collection)

        val clipsArray = Arguments.createArray()
        adRequestInfo.clips.forEach {
            val clipMap = Arguments.createMap()
            clipMap.putString("id", it.id)
            clipMap.putArray("categories", it.categories.toWritableArray())

            clipsArray.pushMap(clipMap)
        }

        infoMap.putArray("clips", clipsArray)
        params.putMap("clips", infoMap)
        sendDeviceEvent(reactContext, "onGetAdsForList", params)

        // Replaces any lambdas still held from an earlier unanswered request.
        onGetAdsCompleteDeferred = onComplete
        onGetAdsErrorDeferred = onError
    }

    private fun handleStoryAdsRequest(
        adRequestInfo: StorytellerAdRequestInfo.StoriesAdRequestInfo,
        onComplete: (Map<String, ClientAd>?) -> Unit,
        onError: () -> Unit,
    ) {

        // Payload shape: `{stories: {stories: [{id, pageIds, categories}], categories: [...],
        // placement}}`.
        val params = BridgeHelpers.createMap()
        val infoMap = BridgeHelpers.createMap()

        val storiesArray = BridgeHelpers.createArray()
        for (story in adRequestInfo.stories) {
            val pageIds = BridgeHelpers.createArray()
            story.pageIds.forEach{
                pageIds.pushString(it)
            }

            val currentStoryMap = BridgeHelpers.createMap()
            currentStoryMap.putString("id", story.id)
            currentStoryMap.putArray("pageIds", pageIds)
            currentStoryMap.putArray("categories", story.categories.toWritableArray())
            storiesArray.pushMap(currentStoryMap)
        }

        val categories = BridgeHelpers.createArray()
        for (category in adRequestInfo.categories) {
            categories.pushString(category)
        }

        infoMap.putArray("stories", storiesArray)
        infoMap.putArray("categories", categories)
        infoMap.putString("placement", adRequestInfo.placement)
        params.putMap("stories", infoMap)

        sendDeviceEvent(reactContext, "onGetAdsForList", params)

        onGetAdsCompleteDeferred = onComplete
        onGetAdsErrorDeferred = onError
    }

    //=====================================
    // Callbacks
    //=====================================
    @ReactMethod
    fun setAdsResult(value: ReadableMap?) {
        // A null answer is ignored, and the stored lambdas stay pending.
        if (value == null) return
        val error = BridgeHelpers.getStringOrNull(value, "error")

        // Any non-null `error` string, even an empty one, takes the error path, and the ad payload
        // is not parsed.
        if (error != null) {
            // The stored lambda runs on a `GlobalScope` coroutine rather than the bridge thread
            // that delivered the answer, and is cleared once it has run.
            GlobalScope.launch {
                onGetAdsErrorDeferred?.invoke()
                onGetAdsErrorDeferred = null
            }
        } else {
            // Parsing runs on the calling thread before the launch, so only the prepared map is
            // handed to the SDK's completion lambda.
            val preparedMap = AdResponseParser.parse(value)
            GlobalScope.launch {
                onGetAdsCompleteDeferred?.invoke(preparedMap)
                onGetAdsCompleteDeferred = null
            }
        }
    }

    /**
     * Each nested class adapts a JS `Callback` to one of the SDK's lambda types, building its
     * reply map only when the SDK invokes it.
     */
    private class InitSuccessCallback(private val callback: Callback) : () -> Unit {
        override fun invoke() {
            val rawResponse = Arguments.createMap()
            rawResponse.putBoolean("result", true)
            callback.invoke(rawResponse)
        }
    }

    private class InitErrorCallback(private val callback: Callback) : (Error) -> Unit {
        override fun invoke(error: Error) {
            val rawResponse = Arguments.createMap()
            rawResponse.putBoolean("result", false)
            rawResponse.putString("message", error.localizedMessage)
            callback.invoke(rawResponse)
        }
    }

    private class OpenStoryCallback(private val callback: Callback) : (Error) -> Unit {
        override fun invoke(error: Error) {
            val rawResponse = Arguments.createMap()
            rawResponse.putString("error", error.localizedMessage)
            callback.invoke(rawResponse)
        }
    }

    private class OpenPageCallback(private val callback: Callback) : (Error) -> Unit {
        override fun invoke(error: Error) {
            val rawResponse = Arguments.createMap()
            rawResponse.putString("error", error.localizedMessage)
            callback.invoke(rawResponse)
        }
    }

    private class OpenCollectionCallback(private val callback: Callback) : (Error) -> Unit {
        override fun invoke(error: Error) {
            val rawResponse = Arguments.createMap()
            rawResponse.putString("error", error.localizedMessage)
            callback.invoke(rawResponse)
        }
    }

    private class OpenDeeplinkCallback(private val callback: Callback) : (Error) -> Unit {
        override fun invoke(error: Error) {
            val rawResponse = Arguments.createMap()
            // This callback reports the error message under `result`, while the other open
            // callbacks use `error`.
            rawResponse.putString("result", error.localizedMessage)
            callback.invoke(rawResponse)
        }

    }

    companion object {

        /**
         * Sends an event to the JS component tied to this view's `id` through `RCTEventEmitter`. A
         * null context or a missing JS module drops the event silently.
         */
        fun View.sendViewEvent(
            reactContext: ReactContext?,
            eventName: String,
            params: WritableMap? = null,
        ) {
            reactContext?.getJSModule(RCTEventEmitter::class.java)?.receiveEvent(
                id,
                eventName,
                params
            )
        }

        /**
         * Module-wide events go through `RCTDeviceEventEmitter`, so JS subscribes by `eventName`.
         * A null context drops the event without error.
         */
        fun sendDeviceEvent(
            reactContext: ReactContext?,
            eventName: String,
            params: WritableMap?,
        ) {
            reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(
                eventName,
                params
            )
        }

    }

    /**
     * Delegate hook for the SDK's `WebView`. Leaving it empty keeps the view's default settings.
     */
    override fun configureWebView(view: WebView, url: String?, favicon: Bitmap?) {
        // Nothing to configure.
    }

}
