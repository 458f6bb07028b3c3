/*
 * Hosts a vertical, full-screen pager of clips and the tracking around it. onCreate first takes
 * its dependencies from the app component and inflates the binding. It then builds the pager with
 * its adapter, transformer and page-change callback, and starts lifecycleScope collectors for the
 * view model's pager events, current-clip updates, clip changes and exit events. At creation the
 * view model's tracker is reset and tied to the current-clip flow, so finish() can report which
 * clip or ad was dismissed, why, and how long the pager was open. Audio focus is requested on each
 * resume and abandoned on destroy, where the clip player's media is also released.
 */
package com.torsano.ui.pager

import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.torsano.R
import com.torsano.Storyteller
import com.torsano.common.BaseActivity
import com.torsano.common.applySystemBars
import com.torsano.common.isAtLeastOreo
import com.torsano.common.tintWith
import com.torsano.databinding.ClipPagerBinding as ActivityClipPagerBinding
import com.torsano.debug.DebugTools
import com.torsano.di.AppComponentHolder
import com.torsano.clips.Clip
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.CategoryDetail
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.UserActivity
import com.torsano.images.PlayCardPlaceholder
import com.torsano.images.loadBitmap
import com.torsano.media.MediaCoordinator
import com.torsano.media.MediaOwner
import com.torsano.media.bindImage
import com.squareup.picasso.Picasso
import com.torsano.player.ClipImageLoader
import com.torsano.player.ClipPageTransformer
import com.torsano.player.ClipUpdateFlow
import com.torsano.player.ClipUpdateHandler
import com.torsano.player.ClipsKeyInitializer
import com.torsano.player.ClipsPagerAdapter
import com.torsano.player.DurationScroller
import com.torsano.player.ExitEventHandler
import com.torsano.player.FinishWithTransitionTask
import com.torsano.player.LoadPlaycardTask
import com.torsano.player.PageChangeCallbackInitializer
import com.torsano.player.PagerAdapterInitializer
import com.torsano.player.PagerEventHandler
import com.torsano.player.PagerExtraInitializer
import com.torsano.player.PagerFinisher
import com.torsano.player.PagerOptionInitializer
import com.torsano.player.PagerStartTask
import com.torsano.player.TransitionDurationProvider
import com.torsano.player.TransitionEndAction
import com.torsano.player.TransitionStartAction
import com.torsano.player.ViewModelFactoryProducer
import com.torsano.player.ViewModelStoreProducer
import com.torsano.system.prepareExit
import com.torsano.tracking.ClipChangeCollector
import com.torsano.tracking.ClipChangeFlow
import com.torsano.tracking.CurrentClipEmitter
import com.torsano.transition.PlaycardTransition
import com.torsano.transitions.SharedElementListener as PlaycardTransitionListener
import com.torsano.transition.TransitionMode
import com.torsano.ui.list.controller.ClipsControllerManager
import com.torsano.scope.ScopeHandle
import com.torsano.player.ClipSharing
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import java.lang.reflect.Field
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * This is the Activity which runs the clip pager, housing the [ClipsPagerAdapter]. It handles the hosting of the pager and lifecycle responsibilities.
 */
internal class ClipPagerActivity : BaseActivity() {

    companion object {
        const val EXTRA_RETURN_ANIMATION = "IS_RETURN_ANIMATION"

        /** Starts the clip player on [clipId] of [collectionId]. */
        fun launch(activity: android.app.Activity, clipId: String, collectionId: String, isReturnAnimation: Boolean, imageView: Any?, returnViewSync: Any?) =
            start(activity, clipId, collectionId, isReturnAnimation, imageView, returnViewSync)

        /**
         * Packs the clip id, the collection id passed as storyId and the return-animation flag
         * into the intent, under the two ClipsControllerManager keys and EXTRA_RETURN_ANIMATION.
         */
        fun start(context: android.app.Activity, clipId: String, storyId: String, isReturnAnimation: Boolean, imageView: Any?, returnViewSync: Any?) =
            context.startActivity(
                android.content.Intent(context, ClipPagerActivity::class.java).putExtra(ClipsControllerManager.EXTRA_CLIP_ID, clipId)
                    .putExtra(ClipsControllerManager.EXTRA_COLLECTION_ID, storyId).putExtra(EXTRA_RETURN_ANIMATION, isReturnAnimation),
            )
    }

    internal val scopeHandle = ScopeHandle("ClipPagerActivity", 2)

    /**
     * Inflated in onCreate before super.onCreate, as are the lateinit fields below; reading any of
     * them earlier throws, because they are lateinit.
     */
    lateinit var binding: ActivityClipPagerBinding

    internal lateinit var clipsControllerManager: ClipsControllerManager

    internal lateinit var fastPicasso: Picasso

    internal lateinit var imageLoader: ClipImageLoader

    internal lateinit var debugTools: DebugTools

    /**
     * Set only after the isFinishing check in onCreate, so the ?. calls in onResume and onDestroy
     * do nothing when onCreate returned early.
     */
    private var audioManager: AudioManager? = null
    /**
     * AudioFocusRequest exists only from Android O, so on older versions this stays null and no
     * focus is requested or abandoned; the request asks for transient gain for media playback of
     * movie content.
     */
    private val audioFocusRequest = if (isAtLeastOreo()) AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).run {
        setAudioAttributes(AudioAttributes.Builder().run {
            setUsage(AudioAttributes.USAGE_MEDIA)
            setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
            build()
        })
        build()
    } else null

    /**
     * Each lazy delegate takes an initializer object holding this activity and runs it on first
     * access, so these values are built only when onCreate or a collector first reads them.
     */
    private val pagerExtras by lazy(PagerExtraInitializer(this))
    /**
     * The view model is created on first access through the given store and factory producers; in
     * onCreate that first access is the addObserver call before super.onCreate.
     */
    private val viewModel: ClipPagerViewModel by ViewModelLazy(
        ClipPagerViewModel::class,
        ViewModelStoreProducer(this),
        ViewModelFactoryProducer(this)
    )
    private val pagerAdapter: ClipsPagerAdapter by lazy(PagerAdapterInitializer(this))
    private val pagerOptions by lazy(PagerOptionInitializer(this))
    internal val clipsKey: String by lazy(ClipsKeyInitializer(this))
    private val pageChangeCallback by lazy(PageChangeCallbackInitializer(this))

    private var loadJob: Job? = null

    /**
     * Set by finishPager and read by finish() as the dismissed reason; it stays null when finish()
     * is reached any other way, so the tracked reason is then null.
     */
    private var closedReason: ClosedReason? = null

    val playcard: AppCompatImageView
        get() = binding.storytellerStoryPagerPlaycard

    /**
     * Installs enter, exit and reenter playcard transitions that share one duration provider; only
     * the enter transition carries a listener, which gets the binding plus start and end actions
     * bound to this activity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val duration = TransitionDurationProvider(this)
        val decorView = window.decorView
        window.sharedElementEnterTransition = PlaycardTransition(
            decorView,
            TransitionMode.ENTER,
            duration
        ).addListener(
            PlaycardTransitionListener(binding, TransitionStartAction(this), TransitionEndAction(this))
        )
        window.sharedElementExitTransition = PlaycardTransition(
            decorView,
            TransitionMode.EXIT,
            duration
        )
        window.sharedElementReturnTransition = PlaycardTransition(
            decorView,
            TransitionMode.REENTER,
            duration
        )
    }

    /**
     * Back closes through the shared-element path, using the current clip's playcard image and the
     * nav-button reason.
     */
    override fun onBackPressed() = finishPager(
        viewModel.currentClip.value.playcardUri,
        true,
        ClosedReason.NAV_BUTTON_TAPPED
    )

    /**
     * super.finish() runs first so that overridePendingTransition applies the pager exit animation
     * to this close; the dismissal is then tracked against whichever clip the tracker currently
     * holds.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.storyteller_pager_exit)
        val analytics = viewModel.tracker

        val reason = closedReason
        val playCard = analytics.currentClip.value
        // Milliseconds since the pager opened, e.g. opened at 10000 and finished at 25000 gives
        // 15000f.
        val duration = (System.currentTimeMillis() - analytics.pagerOpenedAt).toFloat()

        // Regular clips report their view duration since the clip's own record started, plus a
        // dismissed-clip event; ads take the other branch.
        if (!playCard.isAd) {
            val viewRecord = analytics.recordFor(playCard.id)

            analytics.clipTracker.trackClipViewDuration(
                playCard,
                analytics.positionOf(playCard),
                viewRecord.count,
                (System.currentTimeMillis() - viewRecord.startedAt).toFloat(),
                analytics.collection
            )
            analytics.clipTracker.track(
                UserActivity(
                    type = UserActivity.EventType.DISMISSED_CLIP,
                    clipId = playCard.id,
                    clipTitle = playCard.title,
                    clipIndex = analytics.positionOf(playCard),
                    clipsViewedCount = analytics.clipsViewed,
                    adsViewedCount = analytics.adsViewed,
                    dismissedReason = reason?.serializedValue,
                    pagerDuration = (System.currentTimeMillis() - analytics.pagerOpenedAt).toFloat(),
                    tags = playCard.tags,
                    collection = analytics.collection,
                    categoryDetails = playCard.categories.map { CategoryDetail(it) }
                )
            )
        } else {
            analytics.adTracker.track(
                UserActivity(
                    type = UserActivity.EventType.DISMISSED_AD,
                    adHasAction = playCard.hasAction,
                    adActionType = playCard.action?.type?.name,
                    adActionText = playCard.action?.text,
                    clipsViewedCount = analytics.clipsViewed,
                    adsViewedCount = analytics.adsViewed,
                    adType = "video",
                    dismissedReason = reason?.serializedValue,
                    pagerDuration = duration,
                    adId = playCard.adId,
                    adTitle = playCard.title,
                    adPlacement = "clips",
                    collection = analytics.collection
                )
            )
            // The ad's on-screen time comes from the tracker's ad clock, and its view record is
            // looked up by the ad's id for the exit event.
            val elapsed = analytics.adClock.elapsed()
            val adView = analytics.adViews[playCard.adId]
            analytics.adTracker.trackAdExit(
                playCard.title,
                playCard.adId,
                adView,
                elapsed,
                playCard.hasAction,
                playCard.action?.text,
                playCard.action?.type,
                analytics.collection
            )
        }
    }

    /**
     * Dependencies, binding and the view model observer are all in place before super.onCreate, so
     * anything the base class does during onCreate finds them set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val component = AppComponentHolder.get()

        clipsControllerManager = component.clipsControllerManager.get()
        fastPicasso = component.picassoProvider.get()
        imageLoader = component.imageLoaderProvider.get() as ClipImageLoader
        debugTools = component.debugTools.get()

        binding = ActivityClipPagerBinding.inflate(layoutInflater, R.layout.storyteller_clip_pager)

        // name the playcard so shared element transitions can target it
        binding.storytellerStoryPagerPlaycard.transitionName = "storyteller_shared"
        lifecycle.addObserver(viewModel)

        super.onCreate(savedInstanceState)
        // The result is set before the finishing check, so even an activity the base class closed
        // during onCreate returns RESULT_OK.
        setResult(RESULT_OK)

        // If the base class already finished the activity, all view, audio and tracking setup is
        // skipped.
        if (isFinishing) return

        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        bindImage(playcard, null)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        attachObservers()
        lifecycleScope.launch(block = LoadPlaycardTask(this, null))

        applySystemBars(this, binding.root)

        // build pager
        val pager = binding.storytellerStoryPager
        // Keeps one page on each side of the current one built and bound.
        pager.offscreenPageLimit = 1
        // Scroll duration for page changes, read from an integer resource.
        val scrollDuration = pager.context.resources.getInteger(R.integer.storyteller_pager_scroll_duration)
        // replace the pager's scroller to change the page scroll duration; failures are ignored
        try {
            // getDeclaredField looks only at fields declared on ViewPager2 itself; if the field is
            // absent, the exception is caught and the default scroller stays.
            val scrollerField: Field = ViewPager2::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            val context = pager.context
            val interpolator = DecelerateInterpolator()
            scrollerField.set(pager, DurationScroller(context, interpolator, false, scrollDuration))
        } catch (e: Exception) {
        }
        // This first access of pagerAdapter runs its lazy initializer.
        pager.adapter = pagerAdapter
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        pager.offscreenPageLimit = 1
        // The transformer is applied to each page as it scrolls.
        pager.setPageTransformer(ClipPageTransformer())
        pager.registerOnPageChangeCallback(pageChangeCallback)

        // tint the progress bar with the theme's primary color
        val progressColor = Storyteller.globalUiThemeOrDefault(this)
            .resolve(this, StorytellerListViewStyle.AUTO)
            .colors
            .primary

        binding.storytellerStoryPagerProgressBar.tintWith(progressColor)
        // The shared-element enter transition waits until startPostponedEnterTransition is called,
        // which gives the pager and playcard time to load.
        postponeEnterTransition()

        // These collectors run in lifecycleScope, so they are cancelled when the activity is
        // destroyed.
        viewModel.pagerEvents
            .onEach(PagerEventHandler(this, null))
            .launchIn(lifecycleScope)

        ClipUpdateFlow(viewModel.currentClip)
            .onEach(ClipUpdateHandler(this, null))
            .launchIn(lifecycleScope)

        lifecycleScope.launch(block = PagerStartTask(this, null))

        debugTools.attach(
            binding.storytellerStoryPagerContainer,
            viewModel,
            lifecycleScope
        )

        // Resets the tracker for this opening: counters go to zero, the open time is stamped, and
        // the current-clip and clip-list flows are attached before the clip-change flow is built
        // from them.
        val analytics = viewModel.tracker
        val playCard = viewModel.currentClip
        val dataSource = viewModel.clips
        val coroutineScope = lifecycleScope
        analytics.clipsViewed = 0
        analytics.adsViewed = 0
        analytics.pagerOpenedAt = System.currentTimeMillis()
        analytics.currentClip = playCard
        analytics.clips = dataSource
        val currentClipFlow = analytics.currentClip
        // distinctUntilChanged drops consecutive equal values, so re-emitting the same clip does
        // not reach the collector twice.
        analytics.clipChange = ClipChangeFlow(flow(CurrentClipEmitter(currentClipFlow, null)), analytics).distinctUntilChanged()

        val current = analytics.currentClip.value

        // Counts the clip the pager opened on, so clipsViewed is 1 when the pager-opened event is
        // tracked.
        analytics.clipsViewed++

        analytics.clipTracker.trackPagerOpened(
            current,
            analytics.positionOf(current),
            analytics.openedReason,
            analytics.collection
        )
        // Later clip changes go to the collector, which works on the same tracker.
        analytics.clipChange
            .onEach(ClipChangeCollector(analytics, null))
            .launchIn(coroutineScope)

        loggingService.log("${javaClass.simpleName}: Lifecycle onCreate, requestedOrientation $requestedOrientation", "Storyteller")
        viewModel.exitEvents
            .onEach(ExitEventHandler(this, null))
            .launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        loggingService.log("${javaClass.simpleName}: Lifecycle onResume", "Storyteller")
        // Focus is requested again on every resume, on Android O and later only.
        audioFocusRequest?.let { request -> audioManager?.requestAudioFocus(request) }
        binding.root.setBackgroundColor(Color.BLACK)
    }

    override fun onStart() {
        super.onStart()
        loggingService.log("${javaClass.simpleName}: Lifecycle onStart pagerAdapter $pagerAdapter", "Storyteller")
        // Player visibility follows start and stop, so it is false whenever the activity is not
        // started.
        Storyteller.setPlayerVisible(true)
    }

    override fun onStop() {
        super.onStop()
        loggingService.log("${javaClass.simpleName}: Lifecycle onStop", "Storyteller")
        Storyteller.setPlayerVisible(false)
    }

    override fun onDestroy() {
        // Detaching the touch listener, observers and clip media happens before super.onDestroy,
        // while the binding and lifecycle are still usable.
        binding.storytellerStoryPager.setOnTouchListener(null)
        detachObservers()
        val mediaCoordinator = AppComponentHolder.get().mediaCoordinatorProvider.get()
        mediaCoordinator.release(this, MediaOwner.CLIPS)

        // Gives back the transient focus taken in onResume, when a request exists.
        audioFocusRequest?.let { request -> audioManager?.abandonAudioFocusRequest(request) }
        super.onDestroy()
    }

    /**
     * Stores the reason first so that finish(), reached directly or after the transition task,
     * tracks it as the dismissed reason; a shared close prepares the exit and runs the transition
     * task with the given image, while any other close finishes at once.
     */
    fun finishPager(
        uri: Uri?,
        shared: Boolean,
        closedReason: ClosedReason?
    ) {
        loggingService.log("${javaClass.simpleName}: FinishPager", "Storyteller")
        this.closedReason = closedReason
        if (shared) {
            prepareExit(this)
            val finisher = PagerFinisher(this)
            lifecycleScope.launch(block = FinishWithTransitionTask(this, uri, finisher, null))
        } else {
            finish()
        }
    }

    /**
     * Uses the given uri, falling back to the current clip's playcard uri when it is null, and
     * loads it through fastPicasso with the playcard placeholder; being a suspend function, it
     * must be called from a coroutine.
     */
    internal suspend fun loadPlaycard(
        uri: Uri?
    ) {
        val playCard = viewModel.currentClip.value
        val source = uri ?: playCard.playcardUri
        val bitmap = fastPicasso.loadBitmap(source, PlayCardPlaceholder.placeholder)
        playcard.setImageBitmap(bitmap)
    }

    /**
     * Models are keyed as "clip:" plus the clip id in this activity's store, so asking twice for a
     * clip with id "a" returns the same instance; the factory runs only when no model exists for
     * that key, and only then is the new model added as a lifecycle observer.
     */
    internal fun clipViewModel(clip: Clip): ClipViewModel = androidx.lifecycle.ViewModelProvider(this, object : androidx.lifecycle.ViewModelProvider.Factory {
        override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
            ClipViewModel(clip, false, viewModel, viewModel.scope, fastPicasso, viewModel.scope.dataSource().videoPreloadRegistry, com.torsano.common.WebLinkManager(this@ClipPagerActivity),
                AppComponentHolder.get().mediaCoordinatorProvider.get().player(MediaOwner.CLIPS)),
        )!!.also { lifecycle.addObserver(it as ClipViewModel) }
    })["clip:${clip.id}", ClipViewModel::class.java]

    /** The collection's clips, shown from [clipId] (or the first). */
    internal fun showClips(clips: List<Clip>, clipId: String?) {
        // Both the scope's clip store and the adapter receive the same list; with clipId "b" in
        // clips [a, b, c], clip b is selected, an unknown or null id selects a, and an empty list
        // selects nothing.
        viewModel.scope.clipStores.clips.value = clips
        pagerAdapter.clips = clips
        (clips.firstOrNull { it.id == clipId } ?: clips.firstOrNull())?.let {
            viewModel.scope.clipStores.clip().value = it
            // the scope may hold this clip from an earlier player already, so setting it emits nothing
            showClip(it)
        }
    }

    internal fun onClipSelected(position: Int) {
        // getOrNull ignores positions outside the adapter's list, so the selected clip is left
        // unchanged.
        pagerAdapter.clips.getOrNull(position)?.let { viewModel.scope.clipStores.clip().value = it }
    }

    internal fun showClip(clip: Clip) {
        // Jumps without animation only when the clip is in the adapter's list (index is not -1)
        // and is not already the current page.
        val index = pagerAdapter.clips.indexOfFirst { it.id == clip.id }
        if (index >= 0 && binding.storytellerStoryPager.currentItem != index) binding.storytellerStoryPager.setCurrentItem(index, false)
    }
}
