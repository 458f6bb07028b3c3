/*
 * Builds the story player's view models and stores them in a ViewModelStore under keys per story
 * and per page, so a later request with the same key and owner gets the same instance. Every model
 * made here shares one lazily created StorytellerPlayer, and story models also share one download
 * service and one image prefetch service. release frees the player only if it was ever created.
 */
package com.torsano.pager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.torsano.common.WebLinkManager
import com.torsano.di.AppComponent
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.download.DownloadService
import com.torsano.player.StorytellerPlayer
import com.torsano.prefetch.ImagePrefetchServiceImpl
import com.torsano.remote.dtos.PageType
import com.torsano.scope.ControllerScope
import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.pages.BasePageViewModel
import com.torsano.ui.pager.pages.ImageViewModel
import com.torsano.ui.pager.pages.PollViewModel
import com.torsano.ui.pager.pages.QuizViewModel
import com.torsano.ui.pager.pages.VideoViewModel

/** Makes the player's view models, which take their data source, scope and services. */
class LoaderFactory(private val component: AppComponent) {
    private val context get() = component.context
    private val imagePrefetchService = ImagePrefetchServiceImpl()
    private val downloadService by lazy { DownloadService(context) }
    /**
     * Kept as a Lazy so that release can check isInitialized without creating the player.
     */
    private val playerLazy = lazy { StorytellerPlayer(context) }
    val player by playerLazy

    /** The factory of the pager's own view model, for the pager on [scope]. */
    fun pagerFactory(scope: () -> ControllerScope) = object : ViewModelProvider.Factory {
        // The pager model is built whatever modelClass is requested; Class.cast throws if that
        // class cannot hold it.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
            StoryPagerViewModel(scope().dataSource(), scope(), component.interactionService.get(), component.screenEvents.get(), component.storytellerScope.get()),
        )!!
    }

    /**
     * Keyed as "story:" plus the id, so story abc is stored under story:abc and each story gets
     * one model per owner.
     */
    fun storyViewModel(owner: ViewModelStoreOwner, pager: StoryPagerViewModel, storyId: String, mode: StoryPlaybackMode) = get(owner, "story:$storyId") {
        StoryViewModel(pager.dataSource.id, storyId, pager, mode, pager.scope, component.picassoProvider.get(), WebLinkManager(context), downloadService,
            component.loggingService(), imagePrefetchService)
    }

    /** The view model of [page], by the page's type. */
    fun pageViewModel(owner: ViewModelStoreOwner, story: StoryViewModel, page: Page): BasePageViewModel = get(owner, "page:${page.storyId}:${page.id}") {
        val pager = story.storyPagerViewModel
        val dataSource = pager.dataSource
        val picasso = component.picassoProvider.get()
        val videoPreloadRegistry = dataSource.videoPreloadRegistry
        // Video and poll models register with the source's preload registry as listeners, quiz and
        // image models do not, and every type other than video, poll or quiz becomes an image
        // page.
        when (page.type) {
            PageType.VIDEO -> VideoViewModel(dataSource, story, pager, page.storyId, page.id, pager.scope, picasso, videoPreloadRegistry, player,
                component.loggingService()).also { videoPreloadRegistry.addListener(it) }
            PageType.POLL -> PollViewModel(dataSource, story, page.storyId, page.id, pager.scope, picasso, player, videoPreloadRegistry)
                .also { videoPreloadRegistry.addListener(it) }
            PageType.QUIZ -> QuizViewModel(dataSource, story, page.storyId, page.id, pager.scope, story.storyPlaybackMode.mode, picasso, player)
            else -> ImageViewModel(dataSource, story, page.storyId, page.id, pager.scope, picasso, player)
        }
    }

    /** The player's screen is gone: its video player lets go of its media. */
    fun release() {
        // Checking isInitialized keeps release from creating a player only to release it.
        if (playerLazy.isInitialized()) player.release()
    }

    /**
     * The one-off factory calls create only when no model is stored under the key, so create runs
     * once per key per owner. The result is cast to T without a check, so asking for another type
     * under an existing key fails at the caller.
     */
    private fun <T : ViewModel> get(owner: ViewModelStoreOwner, key: String, create: () -> T): T =
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            override fun <V : ViewModel> create(modelClass: Class<V>): V = modelClass.cast(create())!!
        })[key, ViewModel::class.java] as T
}
