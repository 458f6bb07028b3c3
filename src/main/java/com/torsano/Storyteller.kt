/*
 * Acts as the static entry point of the SDK: the companion object holds process-wide flags
 * (logging, initialization, player visibility, theme, delegate, custom host) and resolves services
 * from AppComponentHolder on every property read instead of caching them. initialize stores the
 * user, resetting all per-user state when the external id changes, then writes the API key and
 * loads remote settings on the shared coroutine scope, which later sets isInitialized and calls
 * back. The open methods configure the single-story data source or a clips controller, and
 * openDeepLink parses a link and dispatches to them. Only one openCollection side-effect job is
 * kept alive at a time.
 */
package com.torsano

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.Keep
import com.torsano.d2.ApiKeyInterceptor
import com.torsano.domain.entities.Environment
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.InteractionSession
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.UserInput
import com.torsano.domain.entities.UserStatusStore
import com.torsano.domain.entities.theme.builders.ThemeMode
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.domain.entities.theme.builders.UiThemeBuilder
import com.torsano.domain.usecases.attributes.UserAttributes
import com.torsano.ui.list.StorytellerClipsView
import com.torsano.ui.list.StorytellerDelegate
import com.torsano.ui.list.StorytellerStoriesView
import com.torsano.ui.pager.ClipPagerActivity
import com.torsano.v1.ClearStatusStoresUseCase
import com.torsano.v1.SaveUserActivityStatusUseCase
import com.torsano.x1.ActivityRepositoryImpl
import com.torsano.x1.ActivityStatusStoreImpl
import com.torsano.x1.StatusCacheImpl
import com.torsano.x1.StatusStoreImpl
import com.torsano.y.DefaultClipListener
import com.torsano.y.DefaultPageListener
import com.torsano.y.DefaultStoryListener
import com.torsano.scope.ScopeHandle
import com.torsano.y.StoryLoadedListener
import com.torsano.datasource.DatasourceManager
import com.torsano.ui.list.controller.ClipsControllerManager
import com.torsano.ui.list.controller.ClipsSideEffect
import com.torsano.preferences.PrefsService
import com.torsano.preferences.SharedPrefsService
import com.torsano.n1.SettingsService
import com.torsano.util.ViewUtils
import com.torsano.logging.LoggingService
import com.torsano.g2.UserAttributesPrefs
import com.torsano.di.AppComponentHolder
import com.torsano.interaction.InteractionService
import com.torsano.interaction.InteractionServiceImpl
import com.torsano.domain.entities.Error.LocalSettingsError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The class itself has no members; all state and API live in the companion object, so callers use
 * it statically.
 */
@Suppress("unused")
@Keep
class Storyteller {
    @Keep
    companion object {
        /**
         * Local copy of the logging flag; setEnableLogging keeps it in step with the logging
         * service, and getEnableLogging reads this copy, not the service.
         */
        private var enableLogging: Boolean = false
        private var storytellerDelegate: StorytellerDelegate? = null
        private var theme: UiTheme? = null
        private var isPlayerVisible = false
        /**
         * Set to true only in settingsLoaded and to false only in settingsNotLoaded, so it changes
         * after the asynchronous settings load finishes, not when initialize returns.
         */
        private var isInitialized: Boolean = false
        /**
         * Mirrored into the API key interceptor by setCustomInstanceHost; the getter returns this
         * copy.
         */
        private var customInstanceHost: String? = null
        /**
         * The latest openCollection side-effect collection; setOpenCollectionJob cancels the
         * previous one before replacing it.
         */
        private var openCollectionJob: Job? = null

        internal val globalScopeHandle = ScopeHandle("Storyteller object", 2)

        /**
         * Like the other service getters below, this resolves from AppComponentHolder on each
         * read, so the component must be available before any of them is touched.
         */
        private val storytellerDatasourceManager: DatasourceManager
            get() = AppComponentHolder.get().datasourceManager()

        /**
         * Event tracking starts enabled; the atomic flag lets any thread toggle and read it
         * without extra locking.
         */
        private val eventTrackingState = AtomicBoolean(true)

        private val storytellerScope: CoroutineScope
            get() = AppComponentHolder.get().storytellerScope.get()

        private val interactionService: InteractionService
            get() =
                AppComponentHolder
                    .get()
                    .interactionService
                    .get()

        private val loggingService: LoggingService
            get() =
                AppComponentHolder
                    .get()
                    .loggingService()

        private val prefsService: PrefsService
            get() =
                AppComponentHolder
                    .get()
                    .prefsService
                    .get()

        private val apiKeyInterceptor: ApiKeyInterceptor
            get() =
                AppComponentHolder
                    .get()
                    .apiKeyInterceptor.get()

        private val settingsService: SettingsService
            get() =
                AppComponentHolder
                    .get()
                    .settingsService
                    .get()

        /**
         * Each read builds a new use case from the component's providers; nothing is cached here.
         */
        private val saveUserActivityStatusUseCase: SaveUserActivityStatusUseCase
            get() {
                val component = AppComponentHolder.get()
                return SaveUserActivityStatusUseCase(
                    component.readStatusRepository.get(),
                    component.activityRepository.get(),
                    component.loggingService.get(),
                    component.activityStatusStore.get(),
                )
            }

        /**
         * A new instance per read; setUser uses its fields to reach the stores it clears directly.
         */
        private val clearStatusStoresUseCase: ClearStatusStoresUseCase
            get() {
                val component = AppComponentHolder.get()
                return ClearStatusStoresUseCase(
                    component.prefsService.get(),
                    component.activityRepository.get(),
                    component.statusStore.get(),
                    component.statusCache.get(),
                    component.activityStatusStore.get(),
                    component.readStatusRepository.get(),
                )
            }

        private val singleStoryDataSource
            get() =
                AppComponentHolder
                    .get()
                    .singleStoryDataSource
                    .get()

        private val storytellerClipsControllerManager: ClipsControllerManager
            get() =
                AppComponentHolder
                    .get()
                    .clipsControllerManager
                    .get()

        /**
         * Created once on first access from the user attributes prefs and reused afterwards.
         */
        val user by lazy { UserAttributes(getUserAttributesSharedPrefs()) }

        /**
         * Reads the stored key straight from shared preferences, so prefsService must be a
         * SharedPrefsService or the cast throws; a missing key yields an empty string.
         */
        val currentApiKey: String
            get() =
                (prefsService as SharedPrefsService).sharedPreferences
                    .getString("StorytellerPrefs.PREFS_KEY_API_KEY", "") ?: ""

        /**
         * The stored environment wins; when none is stored the prefs service's default is
         * returned.
         */
        val currentEnvironment: Environment
            get() {
                val prefsService = AppComponentHolder.get().prefsService.get()
                return prefsService.environment() ?: prefsService.defaultEnvironment()
            }

        fun getCustomInstanceHost(): String? = customInstanceHost

        /**
         * Enables or disables Storyteller logging.
         *
         * @param value true to enable logging
         */
        fun setEnableLogging(value: Boolean) {
            enableLogging = value
            loggingService.enabled = value
        }

        fun getEnableLogging() = enableLogging

        /**
         * The current version of Storyteller
         *
         */
        fun getVersion(): String = "9.1.4"

        /**
         * Returns if the Storyteller player is visible
         *
         */
        fun isPlayerVisible(): Boolean = isPlayerVisible

        /**
         * Initialise the Storyteller player with API key and general configuration
         *
         * @param apiKey the API key
         * @param user the [UserInput] used to identify your audience members
         * @param onSuccess a function to execute on success
         * @param onFailure a function to execute on failure
         */
        fun initialize(
            apiKey: String,
            user: UserInput? = null,
            onSuccess: () -> Unit = {},
            onFailure: (Error) -> Unit = {},
        ) {
            // The user is handled first, so any per-user reset and the saving of the user finish
            // before the API key is written and settings loading begins.
            setUser(user)
            // Clears any override on the interceptor before the key is written to prefsService on
            // the next line.
            apiKeyInterceptor.overridePrefsService = null
            prefsService.setApiKey(apiKey)
            // Returns immediately; the callbacks run later from a coroutine in storytellerScope.
            loadSettings(
                onSuccess = { settingsLoaded(onSuccess) },
                onFailure = { settingsNotLoaded(onFailure, it) },
            )
        }

        private fun setUser(user: UserInput?) {
            // With no user passed in, the stored default user is reused, or a new one is generated
            // and saved.
            val u =
                user ?: getDefaultUserDetails()
            val prevUser = prefsService.currentUser()
            // State is reset only when the external id changes; the same id keeps everything. On a
            // first launch the previous user is null, so null differs from the new id and the
            // reset runs.
            if (prevUser?.externalId != u.externalId) {
                // we delete all activity-related state
                // reset all resources application has accessed/read/consumed
                prefsService.clearUser()
                getUserAttributesSharedPrefs().clear()
                (interactionService as InteractionServiceImpl).sessionHolder.session = InteractionSession.EMPTY
                interactionService.clear()
                prefsService.setFirstLaunch(false)
                // the poll votes and quiz answers held in memory are the previous user's
                storytellerDatasourceManager.dataSources().forEach { it.quizRepository.clearAnswers() }
                // reset activity stores
                val useCase = clearStatusStoresUseCase
                useCase.prefsService.saveUserStatusStore(UserStatusStore.DEFAULT)
                val activityRepository = useCase.activityRepository as ActivityRepositoryImpl
                // Holds the repository's lock while clearing the three activity maps, so code that
                // synchronizes on the same object sees them cleared together.
                synchronized(activityRepository) {
                    activityRepository.storyActivity.clear()
                    activityRepository.pageActivity.clear()
                    activityRepository.clipActivity.clear()
                }
                (useCase.statusStore as StatusStoreImpl).statuses.clear()
                (useCase.statusCache as StatusCacheImpl).statuses.clear()
                (useCase.activityStatusStore as ActivityStatusStoreImpl).statuses.clear()
                useCase.readStatusRepository.clear()
            }
            // the pages read before are the user's own (none after the reset above)
            AppComponentHolder.get().readStatusRepository.get().restore(prefsService.userStatusStore().readPagesStore)
            // Saved last, so the next setUser compares against this user's external id.
            prefsService.saveUser(u)
        }

        /**
         * Get the current user details, returns null if none are set
         *
         */
        fun getCurrentUser(): UserInput? {
            val user: UserInput? = prefsService.currentUser()
            // Falls back to the stored default user; a blank value or JSON that fails to decode
            // gives null instead of throwing.
            return user ?: run {
                val prefs = prefsService as SharedPrefsService
                val json = prefs.json
                val string = prefs.sharedPreferences.getString("StorytellerPrefs.PREFS_KEY_DEFAULT_USER", "")
                try {
                    if (!string.isNullOrBlank()) json.decodeFromString<UserInput>(string) else null
                } catch (e: Exception) {
                    null
                }
            }
        }

        /**
         * The generated default user is persisted, so later calls decode the same "default-<uuid>"
         * id and setUser does not treat each launch as a user change.
         */
        private fun getDefaultUserDetails(): UserInput {
            val prefs = prefsService as SharedPrefsService
            val json = prefs.json
            val string = prefs.sharedPreferences.getString("StorytellerPrefs.PREFS_KEY_DEFAULT_USER", "")
            val defaultUser: UserInput? =
                try {
                    if (!string.isNullOrBlank()) json.decodeFromString<UserInput>(string) else null
                } catch (e: Exception) {
                    null
                }
            return defaultUser
                ?: run {
                    UserInput(externalId = "default-${UUID.randomUUID()}")
                        .also {
                            prefsService.saveDefaultUser(it)
                        }
                }
        }

        private fun loadSettings(
            onSuccess: () -> Unit,
            onFailure: (Error) -> Unit,
        ) {
            // Settings load inside storytellerScope; success and failure are handed to the
            // callbacks passed in by initialize.
            storytellerScope.launch {
                settingsService.loadSettings()
                    .onSuccess { onSuccess() }
                    .onFailure { onFailure(it) }
            }
        }

        internal fun loadLocalSettings(
            onSuccess: () -> Unit,
            onFailure: (Error) -> Unit,
        ) {
            // no local settings are available, so this always reports a failure
            onFailure(LocalSettingsError(null))
        }

        /**
         * The flag is set before the callback, so onSuccess already sees isInitialized as true.
         */
        private fun settingsLoaded(onSuccess: () -> Unit) {
            isInitialized = true
            // Launched and not awaited; onSuccess runs without waiting for the remote stores to be
            // saved.
            saveRemoteUserActivityStore()
            onSuccess()
        }

        private fun saveRemoteUserActivityStore() {
            storytellerScope.launch {
                saveUserActivityStatusUseCase.saveRemoteStores()
            }
        }

        /**
         * Marks the SDK as not initialized, also when an earlier initialize had succeeded, before
         * reporting the error.
         */
        private fun settingsNotLoaded(
            onFailure: (Error) -> Unit,
            error: Error,
        ) {
            isInitialized = false
            onFailure(error)
        }

        internal fun setCurrentApiKey(value: String) = prefsService.setApiKey(value)

        internal fun setCurrentEnvironment(value: Environment) = prefsService.setEnvironment(value)

        /**
         * Whether the SDK is initialized
         *
         */
        fun isInitialized() = isInitialized

        /**
         * The player visibility flag is only changed through this internal setter; isPlayerVisible
         * reads it.
         */
        internal fun setPlayerVisible(value: Boolean) {
            isPlayerVisible = value
        }

        @Suppress("UNUSED")
        fun dismissPlayer(
            closeMultiModeActivity: Boolean = true,
            exceptClipId: String? = null,
        ) {
            // Both steps run in one coroutine: pager activities are closed first, skipping
            // exceptClipId when it is set and passing closeMultiModeActivity along, then every
            // clips view is unshown.
            storytellerScope.launch {
                storytellerClipsControllerManager.closeAllClipsPagerActivities(exceptClipId, closeMultiModeActivity)
                storytellerClipsControllerManager.unshowAllStorytellerClipsViews()
            }
        }

        fun enableEventTracking() {
            eventTrackingState.set(true)
        }

        fun disableEventTracking() {
            eventTrackingState.set(false)
        }

        fun isEventTrackingEnabled(): Boolean {
            return eventTrackingState.get()
        }

        /**
         * Keeps the local copy and the interceptor in step; null clears both.
         */
        fun setCustomInstanceHost(value: String?) {
            customInstanceHost = value
            apiKeyInterceptor.customInstanceHost = value
        }

        fun isStorytellerDeepLink(deepLink: String): Boolean {
            // A link counts when it matches either the story or the collection pattern.
            return ViewUtils.storyDeepLinkRegex.matches(deepLink) ||
                ViewUtils.collectionDeepLinkRegex.matches(deepLink)
        }

        fun openPage(
            activity: Activity,
            pageId: String? = null,
            onError: (Error) -> Unit = {},
        ) {
            // The existing theme builder is kept; the global theme, or a default, is used only
            // when none is set, and the style is forced to AUTO.
            val style = StorytellerListViewStyle.AUTO
            singleStoryDataSource
                .dataSource()
                .listViewConfig
                .themeBuilder =
                singleStoryDataSource.dataSource().listViewConfig.themeBuilder
                    ?: globalUiThemeOrDefault(activity)
            singleStoryDataSource
                .dataSource()
                .listViewConfig
                .style = style
            singleStoryDataSource.dataSource()
            val dataSource = singleStoryDataSource.dataSource()
            // When open reports false, the data source is started for the page and
            // DefaultClipListener receives loading events and onError.
            if (!dataSource.open(
                    activity,
                    clipId = pageId,
                    playbackMode = StoryPlaybackMode.LIST,
                    listener = DefaultPageListener,
                )
            ) {
                dataSource.start(
                    clipId = pageId,
                    eventListener =
                        DefaultClipListener(
                            dataSource = dataSource,
                            context = activity,
                            pageId = pageId,
                            onError = onError,
                        ),
                )
            }
        }

        /**
         * Open a story with the story id
         *
         * @param activity - the activity or fragment's context
         * @param storyId - the story id
         * @param onError - the function to execute on error
         */
        fun openStory(
            activity: Activity,
            storyId: String? = null,
            onError: (Error) -> Unit = {},
        ) {
            // Same setup as openPage: keep any theme builder, otherwise fall back to the global or
            // default theme, and force the AUTO style.
            val style = StorytellerListViewStyle.AUTO
            singleStoryDataSource
                .dataSource()
                .listViewConfig
                .themeBuilder =
                singleStoryDataSource.dataSource().listViewConfig.themeBuilder
                    ?: globalUiThemeOrDefault(activity)
            singleStoryDataSource
                .dataSource()
                .listViewConfig
                .style = style
            val dataSource = singleStoryDataSource.dataSource()
            // When open reports false, the story is loaded through start and StoryLoadedListener
            // takes over, including error reporting.
            if (!dataSource.open(
                    activity,
                    storyId = storyId,
                    playbackMode = StoryPlaybackMode.LIST,
                    listener = DefaultStoryListener,
                )
            ) {
                dataSource.start(
                    storyId = storyId,
                    eventListener =
                        StoryLoadedListener(
                            dataSource = dataSource,
                            context = activity,
                            storyId = storyId,
                            onError = onError,
                        ),
                )
            }
        }

        /**
         * Cancelling first means only the most recent collection's side effects are handled;
         * cancelling also triggers the old job's onCompletion, which closes its scope handle.
         */
        private fun setOpenCollectionJob(job: Job?) {
            openCollectionJob?.cancel()
            openCollectionJob = job
        }

        fun openCollection(
            activity: Activity,
            collectionId: String,
            clipId: String? = null,
            drawable: Drawable? = null,
            onError: (Error) -> Unit = {},
        ) {
            // The label uses at most the first eight characters of each id; for "abcdef123456" it
            // shows "abcdef12", and a null clip id shows as "null".
            val scopeHandle = ScopeHandle("openCollection ${collectionId.take(8)} clip ${clipId?.take(8)}", 2)
            val controller = storytellerClipsControllerManager.controllerFor(collectionId, scopeHandle)
            // The side-effect collection is launched before show is called on the controller.
            setOpenCollectionJob(
                controller.sideEffects()
                    .onEach { effect ->
                        // the player reads the clip it opens on from the collection's scope as it is created
                        if (effect is ClipsSideEffect.Action.OpenClip) {
                            storytellerClipsControllerManager.scopeFor(collectionId, scopeHandle).clipStores.opening(effect.clips, effect.clipId)
                        }
                    }
                    .onEach { handleOpenCollectionSideEffects(it, activity, onError) }
                    .onCompletion { scopeHandle.close() }
                    .launchIn(storytellerScope),
            )
            controller.show(clipId = clipId, drawable = drawable)
        }

        /**
         * OpenClip starts the pager activity for the clip and collection; OpenCollection carries
         * an error that is delivered to onError on the main thread; every other side effect is
         * ignored.
         */
        private suspend fun handleOpenCollectionSideEffects(
            sideEffect: ClipsSideEffect,
            activity: Activity,
            onError: (Error) -> Unit,
        ) {
            when (sideEffect) {
                is ClipsSideEffect.Action.OpenClip -> {
                    ClipPagerActivity.launch(
                        activity,
                        sideEffect.clipId,
                        sideEffect.collection.id,
                        false,
                        null,
                        null,
                    )
                }

                is ClipsSideEffect.Action.OpenCollection -> {
                    // Switches to the main dispatcher, running at once when already on it, before
                    // calling the caller's error callback.
                    withContext(Dispatchers.Main.immediate) {
                        onError(sideEffect.error)
                    }
                }

                else -> {
                }
            }
        }

        fun openDeepLink(
            activity: Activity,
            storytellerDeepLink: String,
            onError: (Error) -> Unit = {},
        ) {
            // Links matching neither pattern are reported through onError and nothing opens.
            if (!isStorytellerDeepLink(storytellerDeepLink)) {
                onError(Error.InvalidDeepLinkError(storytellerDeepLink))
                return
            }
            if (ViewUtils.collectionDeepLinkRegex.matches(storytellerDeepLink)) {
                // collection links carry the collection id as query parameter and an optional clip id in the path
                var clipAndCollection: Pair<String?, String>? = null
                if (isStorytellerDeepLink(storytellerDeepLink)) {
                    val deepLinkUri = ViewUtils.parseDeepLinkUri(storytellerDeepLink)
                    // With an https scheme the clip id is read one segment later: for path
                    // segments [a, b, c] it is c, and for other schemes it is b.
                    val clipSegment = if (deepLinkUri?.scheme == "https") 2 else 1
                    val collectionId = deepLinkUri.getQueryParameter("collectionId")
                    val clipId = deepLinkUri.pathSegments.getOrNull(clipSegment)
                    // A missing or blank collectionId makes the link invalid; a blank clip id
                    // becomes null, so the collection opens without a specific clip.
                    if (!collectionId.isNullOrBlank()) {
                        clipAndCollection = (if (!clipId.isNullOrBlank()) clipId else null) to collectionId
                    }
                }
                if (clipAndCollection == null) {
                    onError(Error.InvalidDeepLinkError(storytellerDeepLink))
                    return
                }
                val (clipId, collectionId) = clipAndCollection
                openCollection(activity, collectionId, clipId, onError = onError)
                return
            }
            // story links carry the story id and an optional page id in the path
            val (storyId, pageId) =
                if (!isStorytellerDeepLink(storytellerDeepLink)) {
                    null to null
                } else {
                    val deepLinkUri = ViewUtils.parseDeepLinkUri(storytellerDeepLink)
                    // Story links read the story id at the offset and the page id right after it;
                    // with https and segments [a, s1, p1] that gives story s1 and page p1.
                    val offset = if (deepLinkUri?.scheme == "https") 1 else 0
                    deepLinkUri.pathSegments.getOrNull(offset) to deepLinkUri.pathSegments.getOrNull(offset + 1)
                }
            // A page id opens the page alone, without the story id; otherwise the story opens,
            // with a null id when the path had none.
            pageId?.let { openPage(activity, it, onError) }
                ?: openStory(activity, storyId, onError)
        }

        /**
         * Passing null clears the global theme, and later opens fall back to the built default.
         */
        fun setTheme(theme: UiTheme?) {
            Storyteller.theme = theme
        }

        /**
         * Returns the global ui theme if set, otherwise a default theme
         */
        internal fun globalUiThemeOrDefault(context: Context) =
            getTheme()
                ?: UiThemeBuilder()
                    .apply {
                        name = "default"
                    }.build(context, ThemeMode.LIGHT_AND_DARK)

        fun getTheme(): UiTheme? = theme

        fun activityReentered(activity: Activity) {
            val clipsViews = LinkedHashSet<View>()
            // Collects every view under the activity's decor view, then re-syncs the scroll
            // position of each clips view.
            ViewUtils.addAllViews(clipsViews, activity.window.decorView)
            clipsViews
                .filterIsInstance<StorytellerClipsView>()
                .toList()
                .forEach { it.syncScrollPosition() }

            val storiesViews = LinkedHashSet<View>()
            // Walks the view tree a second time, this time for stories views.
            ViewUtils.addAllViews(storiesViews, activity.window.decorView)
            storiesViews
                .filterIsInstance<StorytellerStoriesView>()
                .toList()
                .forEach { it.syncScrollPosition() }
        }

        /**
         * Resolved from the component on each call; setUser clears it when the user changes.
         */
        fun getUserAttributesSharedPrefs(): UserAttributesPrefs =
            AppComponentHolder.get().userAttributesPrefs.get()

        fun getStorytellerDelegate(): StorytellerDelegate? = Storyteller.storytellerDelegate

        /**
         * Stored globally for the whole process; null removes the delegate.
         */
        fun setStorytellerDelegate(delegate: StorytellerDelegate?) {
            Storyteller.storytellerDelegate = delegate
        }
    }
}
