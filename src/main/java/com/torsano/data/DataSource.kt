/*
 * Loads one source's stories from StorytellerApi into the stories state flow, and lets lists and
 * the player share them. A list subscribes to receive load events, errors, its list items and
 * player dismissals. reload fills the list, while start loads a single story. The open methods
 * find a loaded story and hand it on, either to a listener or by starting the story player with
 * this source's id so the player can find the same instance. Page mapping also collects quizzes
 * for the quiz store.
 */
package com.torsano.data

import android.app.Activity
import android.content.Intent
import android.view.View
import com.torsano.config.ListViewConfig
import com.torsano.d2.ApiException
import com.torsano.d2.StorytellerApi
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.domain.entities.stories.Story
import com.torsano.n1.SettingsService
import com.torsano.poll.Poll
import com.torsano.preload.ImagePrefetcher
import com.torsano.preload.VideoPreloadRegistry
import com.torsano.remote.dtos.PageDto
import com.torsano.remote.dtos.StoryDto
import com.torsano.remote.dtos.TriviaQuizDto
import com.torsano.transition.ReturnViewState
import com.torsano.y.StoryListItem
import com.torsano.y.StoryLoadListener
import com.torsano.y.StoryOpenListener
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The stories of one list (or of one opened story), loaded from the stories API. */
class DataSource(
    val id: String,
    private val api: StorytellerApi,
    private val settingsService: SettingsService,
    val scope: CoroutineScope,
) {
    val listViewConfig = ListViewConfig()
    @JvmField var categories: List<String> = emptyList()
    val stories = MutableStateFlow<List<Story>>(emptyList())
    val returnViewState = ReturnViewState()
    /** The latest reload, which a list waits on before it opens a story. */
    var reloadJob: Job = Job().apply { complete() }
    /**
     * These are built on first use from AppComponentHolder, so the DI graph must be ready by then.
     */
    val quizRepository by lazy { QuizRepository(stories, AppComponentHolder.get().readStatusRepository.get()) }
    val imagePrefetcher by lazy {
        ImagePrefetcher(AppComponentHolder.get().picassoProvider.get(), AppComponentHolder.get().readStatusRepository.get())
    }
    val videoPreloadRegistry by lazy {
        VideoPreloadRegistry(AppComponentHolder.get().readStatusRepository.get(), AppComponentHolder.get().loggingService())
    }
    private val repository = StoryRepository(api, scope)
    private val pageRepository = PageRepository()
    /**
     * Each flow buffers 16 items. With no collector, an emit is dropped, not queued.
     */
    private val loadEvents = MutableSharedFlow<ListLoadEvent>(extraBufferCapacity = 16)
    private val loadErrors = MutableSharedFlow<Error>(extraBufferCapacity = 16)
    private val playerDismissals = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    /**
     * The keys are weak, so an entry does not keep its list alive.
     */
    private val subscriptions = WeakHashMap<Any, Job>()
    /**
     * Concurrent because pages are mapped from coroutines. A later quiz with the same id replaces
     * the earlier one.
     */
    private val quizzes = ConcurrentHashMap<String, TriviaQuizDto>()

    fun getStoryStore() = quizRepository

    fun getRepository() = repository

    fun getPageRepository() = pageRepository

    fun getUpdates() = stories

    /** The quizzes of the quiz pages loaded so far, for the story store. */
    fun getQuizzes(): List<TriviaQuizDto> = quizzes.values.toList()

    /**
     * Sends this source's loads, load errors, shown lists and the closing of the player opened on it to a list's
     * handlers, in place of that list's earlier ones; the other lists on this source keep theirs.
     */
    fun subscribe(
        list: Any,
        scope: CoroutineScope,
        viewStateHandler: (ListLoadEvent) -> Unit,
        errorHandler: (Error) -> Unit,
        syncHandler: (List<StoryListItem>) -> Unit,
        dismissHandler: () -> Unit,
    ) {
        // Cancelling the earlier job ends all four of that list's collectors, since they are its
        // children.
        subscriptions[list]?.cancel()
        // The job is a child of the list's scope, so it also ends when that scope ends.
        subscriptions[list] = scope.launch {
            launch { loadEvents.collect(viewStateHandler) }
            launch { loadErrors.collect(errorHandler) }
            launch { quizRepository.storyListFlow.collect(syncHandler) }
            launch { playerDismissals.collect { dismissHandler() } }
        }
    }

    /** The story player opened on this source has closed. */
    fun playerDismissed() {
        // tryEmit cannot wait, so it drops the event when a collector's buffer is full.
        playerDismissals.tryEmit(Unit)
    }

    suspend fun reload() {
        // Started goes out before the request, so a list can show loading while the request runs.
        loadEvents.emit(ListLoadEvent.Started)
        try {
            // The stories go through StoryListAds.insert with the categories before they are
            // stored.
            stories.value = StoryListAds.insert(api.stories(categories).map(::toStory), categories)
            // Completed carries the size of the list after insert.
            loadEvents.emit(ListLoadEvent.Completed(stories.value.size))
        } catch (e: IOException) {
            // On an I/O failure, the list is emptied and the error reported: 404 as content not
            // found, and any other code or I/O error as a network error. Other exceptions pass
            // through with no Completed event.
            stories.value = emptyList()
            loadErrors.emit(if (e is ApiException && e.code == 404) Error.ContentNotFoundError else Error.NetworkError(e))
        }
    }

    /** Opens the player on a list's story [storyId] that was tapped in [view]. */
    fun openStory(activity: Activity, storyId: String, pageId: String?, playbackMode: StoryPlaybackMode, view: View, animate: Boolean) {
        // An id that is not loaded returns silently, without opening anything.
        val story = stories.value.firstOrNull { it.id == storyId } ?: return
        returnViewState.returnStory = story
        // Held weakly, so the player does not keep the tapped view alive.
        returnViewState.anchorView = WeakReference(view)
        openStory(activity, story, pageId, playbackMode)
    }

    /** Opens the loaded story (or the story holding page [clipId]) through [listener]; false if not loaded. */
    fun open(
        activity: Activity,
        storyId: String? = null,
        clipId: String? = null,
        playbackMode: StoryPlaybackMode,
        listener: StoryOpenListener,
    ): Boolean {
        // clipId wins when given: the story is the one with a page of that id, and storyId is
        // ignored.
        val story = stories.value.firstOrNull { story ->
            if (clipId != null) story.pages.any { it.id == clipId } else story.id == storyId
        } ?: return false
        listener.onOpen(activity, this, story, clipId, playbackMode)
        return true
    }

    /** Loads the story [storyId], or the story holding page [clipId], and tells [eventListener]. */
    fun start(storyId: String? = null, clipId: String? = null, eventListener: StoryLoadListener) {
        scope.launch {
            try {
                // Same choice as in open: a page id picks the story through its page.
                val dto = if (clipId != null) api.storyForPage(clipId) else api.story(storyId.orEmpty())
                // Replaces the whole list with this one story.
                stories.value = listOf(toStory(dto))
                eventListener.onLoaded()
            } catch (e: Exception) {
                eventListener.onError(if (e is ApiException && e.code == 404) Error.ContentNotFoundError else Error.NetworkError(e))
            }
        }
    }

    /** Starts the story player (its tablet form on screens 600 dp wide) on [story] at [pageId] (or its first page). */
    fun openStory(activity: Activity, story: Story, pageId: String?, playbackMode: StoryPlaybackMode) {
        // For example, a smallestScreenWidthDp of 600 starts StoryPagerActivityTablet, and 599
        // starts the phone StoryPagerActivity.
        val tablet = if (activity.resources.configuration.smallestScreenWidthDp >= 600) "Tablet" else ""
        activity.startActivity(
            Intent().setClassName(activity, "com.torsano.ui.pager.StoryPagerActivity$tablet")
                .putExtra(EXTRA_DATA_SOURCE_ID, id)
                .putExtra(EXTRA_STORY_ID, story.id)
                .putExtra(EXTRA_PAGE_ID, pageId)
                .putExtra(EXTRA_PLAYBACK_MODE, playbackMode.name),
        )
    }

    private fun toStory(dto: StoryDto) =
        Story(dto, dto.pageDtos.map { toPage(it, dto.id) })

    /** A poll page carries its poll, a quiz page its quiz's question (or score); the quiz is kept for the store. */
    private fun toPage(dto: PageDto, storyId: String): Page {
        // Read again for every page, from the current settings.
        val shareMethod = settingsService.settings.shareMethod
        dto.triviaQuiz?.let { quizzes[it.quizId] = it }
        // A poll wins over a quiz, and a page with neither gets the plain constructor.
        return dto.poll?.let { Page(dto, storyId, shareMethod, Poll(it)) }
            ?: dto.triviaQuiz?.let { Page(dto, storyId, shareMethod, Quiz(it.quizId, dto.questionId, dto.questionId == null)) }
            ?: Page(dto, storyId, shareMethod)
    }

    companion object {
        /**
         * The same key that WebLinkManager passes and BaseActivity.scopeId reads.
         */
        const val EXTRA_DATA_SOURCE_ID = "DATA_SOURCE_ID"
        const val EXTRA_STORY_ID = "STORY_ID"
        const val EXTRA_PAGE_ID = "PAGE_ID"
        const val EXTRA_PLAYBACK_MODE = "PLAYBACK_MODE"
    }
}
