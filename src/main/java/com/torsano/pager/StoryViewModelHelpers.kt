/*
 * Helper function objects for a story pager's view model and each story's view model. The
 * initializers return Any and build a collaborator from the model's fields, so they must run only
 * after those fields are set, and the caller casts the result. The collectors write into model
 * state: store changes drive the loading flow, data-source updates refill the story store, and
 * screen events pause the pager. The flows and combiners decide whether a story plays from whether
 * it has a page, is paused, or is sharing. The start action turns page taps into page moves or
 * pager moves, and the share action downloads a page's media and hands an intent to the share
 * manager.
 */
package com.torsano.pager

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import com.torsano.analytics.StoryPagerStore
import com.torsano.common.LinkNavigatorImpl
import com.torsano.common.StoryPlaybackControllerImpl
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.interaction.InteractionServiceImpl
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.ShareMethodDto
import com.torsano.share.ShareManager
import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.ui.pager.StoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlin.coroutines.Continuation

class StoryPagerViewModelCompanion

class StoryViewModelCompanion

/** What the pager is asked to close with: the current story's position, id and play card, and why. */
data class FinishRequest(val index: Int, val storyId: String, val playCardUri: Uri?, val userInitiated: Boolean, val reason: ClosedReason?)

/** A tap on a story's page: show the next or the previous page. */
enum class StoryEvent { NEXT_PAGE, PREVIOUS_PAGE }

// StoryPagerViewModel's lazies and collectors.

class PageLoaderInitializer(private val model: StoryPagerViewModel) : () -> Any {
    /**
     * Returns the data source's page repository as Any; the caller casts it back.
     */
    override fun invoke(): Any = model.dataSource.getPageRepository()
}

class PlaybackControllerInitializer(private val model: StoryPagerViewModel) : () -> Any {
    override fun invoke(): Any = StoryPlaybackControllerImpl()
}

class InteractionLoaderInitializer(private val model: StoryPagerViewModel) : () -> Any {
    /**
     * The cast throws ClassCastException unless interactionService is an InteractionServiceImpl.
     */
    override fun invoke(): Any = (model.interactionService as InteractionServiceImpl).sessionHolder
}

class AnalyticsLoaderInitializer(private val model: StoryPagerViewModel) : () -> Any {
    /**
     * The store is built over the same data source and story store the pager model holds.
     */
    override fun invoke(): Any = StoryPagerStore(model.dataSource, model.storyStore)
}

/** The pager's stories: the data source's stories in the store. */
class PagerLoaderInitializer(private val model: StoryPagerViewModel) : () -> Any {
    override fun invoke(): Any = model.storyStore.stories
}

/**
 * The store's stories changed: loading while there are none. The first change comes while the view
 * model is still being built, before its loading flow is set.
 */
class StoreChangesAction(private val model: StoryPagerViewModel, continuation: Continuation<*>?) : suspend (List<Story>) -> Unit {
    /**
     * An empty list sets loading to true and any story sets it to false, e.g. [] gives true and
     * [s1] gives false; a null flow skips the write.
     */
    override suspend fun invoke(stories: List<Story>) {
        (model.loadingFlow as MutableStateFlow<Boolean>?)?.value = stories.isEmpty()
    }
}

/** The data source loaded its stories: the store takes them with their quizzes. */
class DataSourceUpdatesAction(private val model: StoryPagerViewModel, continuation: Continuation<*>?) : suspend (List<Story>) -> Unit {
    override suspend fun invoke(stories: List<Story>) {
        // Quizzes are read from the data source on every update, so each new story list goes into
        // the store with the quizzes current at that moment.
        model.storyStore.setStories(stories, model.dataSource.getQuizzes())
    }
}

/** The screen went off (false) or on (true): the pager pauses while it is off. */
class ScreenEventsAction(private val model: StoryPagerViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(screenOn: Boolean) {
        // Inverted: screenOn true sets isPaused to false.
        model.isPaused = !screenOn
    }
}

/** The stories once the store has some (until then the pager shows spacers). */
class StoryListFlow(private val storiesFlow: MutableStateFlow<List<Story>>) : Flow<List<Story>> by storiesFlow.filter({ it.isNotEmpty() })

// StoryViewModel's lazies, flows and collectors.

class AnalyticsHelperInitializer(private val model: StoryViewModel) : () -> Any {
    // Needs storyPagerViewModel to be set first; every story then reports through the pager's
    // single store.
    override fun invoke(): Any = model.storyPagerViewModel.getStoryPagerStore()
}

class LinkNavigatorInitializer(private val model: StoryViewModel) : () -> Any {
    /**
     * The navigator gets the view model's scope, which is cancelled when the view model is
     * cleared.
     */
    override fun invoke(): Any = LinkNavigatorImpl(model.viewModelScope)
}

class ShareManagerInitializer(private val model: StoryViewModel) : () -> Any {
    override fun invoke(): Any = ShareManager(model.webLinkManager.context, model.loggingService, model.dataSourceId)
}

/** Whether the story has a page to show. */
class PageStatusFlow(pageFlow: MutableStateFlow<Page?>) : Flow<Boolean> by pageFlow.map({ it != null && it != Page.EMPTY })

/** The story's pages, once it has one. */
class PageFlowMapper(pageFlow: MutableStateFlow<Page?>) : Flow<Page> by pageFlow.filterNotNull()

/** The story plays while it has a page and is not paused. */
class PageStateCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    // Example: hasPage true and paused false gives true; if either one changes, the result is
    // false.
    override suspend fun invoke(hasPage: Boolean, paused: Boolean) = hasPage && !paused
}

/** The page that plays, or null while the story does not play. */
class StoryFlowCombiner(continuation: Continuation<*>?) : suspend (Boolean, Page?) -> Page? {
    /**
     * Example: playing false with page P gives null, and playing true with P gives P.
     */
    override suspend fun invoke(playing: Boolean, page: Page?) = page.takeIf { playing }
}

/** The story is paused when asked to be, or when it has no page. */
class PausedFlowCombiner(private val model: StoryViewModel, continuation: Continuation<*>?) : suspend (Page?, Boolean) -> Boolean {
    /**
     * Example: page null with paused false still gives true.
     */
    override suspend fun invoke(page: Page?, paused: Boolean) = paused || page == null
}

/** The story is held while the share sheet is up or the story is paused. */
class SharingPausedCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    /**
     * Sharing holds the story even when it is not paused.
     */
    override suspend fun invoke(sharing: Boolean, paused: Boolean) = sharing || paused
}

/**
 * Publishes the combined held state to heldFlow; the page value arrives with it but does not
 * change what is written.
 */
class SharingStateAction(private val model: StoryViewModel, continuation: Continuation<*>?) : suspend (Boolean, Page?) -> Unit {
    override suspend fun invoke(held: Boolean, page: Page?) {
        model.heldFlow.value = held
    }
}

/** Turns the story's page taps into page moves; past its last (or first) page the pager moves story. */
class StoryViewModelStartAction(private val model: StoryViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The id is read once, so every event from this collector moves pages in this story.
        val storyId = model.storyState.story.id
        // collect suspends for as long as the scope lives, handling taps one at a time.
        model.events.collect { event ->
            val step = if (event == StoryEvent.NEXT_PAGE) 1 else -1
            // movePage returning false means there is no page in that direction. Example:
            // NEXT_PAGE on the last page gives step 1, so the pager is asked to move one story
            // forward.
            if (!model.storyStore.movePage(storyId, step)) model.storyPagerViewModel.navigationRequests.tryEmit(step)
        }
    }
}

/** Shares the page's image or video as a file (a failed download shares nothing). */
class PageShareAction(private val model: StoryViewModel, private val page: Page, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val video = page.type == PageType.VIDEO
        // The file name is the page id plus an extension, e.g. id p1 on a video gives p1.mp4. Any
        // download exception becomes null and ends the share.
        val file = runCatching { model.downloadService.download(page.uri, page.id + if (video) ".mp4" else ".jpg") }.getOrNull() ?: return
        val context = model.webLinkManager.context
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".storyteller.share", file)
        // The read-URI grant lets the chosen app open the content URI without a storage
        // permission.
        val intent = Intent(Intent.ACTION_SEND).setType(if (video) "video/*" else "image/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val story = model.storyState.story
        (model.shareManager.value as ShareManager).startShare(intent, story, page, model.storyPlaybackMode)
    }
}

/**
 * Lookup table indexed by ShareMethodDto ordinal: LINK and MEDIA get their own entries, and every
 * other method's entry stays 0.
 */
object StoryViewModelWhenMappings {
    @JvmField
    val `$SwitchMap$com$storyteller$remote$dtos$ShareMethodDto` = IntArray(ShareMethodDto.values().size).also {
        it[ShareMethodDto.LINK.ordinal] = 1
        it[ShareMethodDto.MEDIA.ordinal] = 2
    }
}
