/*
 * Hosts a full screen ViewPager2 of story pages and lets a downward drag shrink, fade and close
 * it. onCreate builds the binding and takes its dependencies from the app component before the
 * base class runs. It then starts coroutines that observe stories, pages, state and close
 * requests. handleGesture writes dragOffset and dragProgress while a drag is under way, and reads
 * them on release to either close the pager or animate it back. Both gestures and the back button
 * close through the view model's requestFinish, after which finish reports the recorded
 * closeReason once and clears the pager store.
 */
package com.torsano.ui.pager

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.torsano.R
import com.torsano.databinding.ClipPagerBinding
import com.torsano.debug.DebugTools
import com.torsano.di.AppComponent
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.ClosedReason
import com.torsano.images.PlayCardPlaceholder
import com.torsano.images.loadBitmap
import com.torsano.pager.GestureAnimationListener
import com.torsano.pager.GestureAnimatorListener
import com.torsano.pager.GestureDrag
import com.torsano.pager.GestureEvent
import com.torsano.pager.GestureRelease
import com.torsano.pager.LoaderFactory
import com.torsano.pager.OnTransitionEndAction
import com.torsano.pager.OnTransitionStartAction
import com.torsano.pager.PagerSharedElementCallback
import com.torsano.pager.StoryPageChangeCallback
import com.torsano.pager.StoryPagerBaseActivity
import com.torsano.theme.ProgressBarHelper
import com.torsano.transitions.SharedElementListener
import com.torsano.transitions.SharedElementTransition
import com.torsano.transitions.TransitionType
import com.torsano.views.ProgressBarUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Full screen activity hosting the story pager. Dragging the pager down
 * far enough closes it.
 */
internal open class StoryPagerActivity : StoryPagerBaseActivity(R.layout.storyteller_story_pager) {

    companion object {

        /**
         * Shows the play card image, using the explicit uri when given and otherwise the current
         * page's playCardUri.
         */
        internal suspend fun loadPlayCardBitmap(
            activity: StoryPagerActivity,
            uri: Uri?
        ) {
            val page = activity.viewModel.getCurrentPage()
            val playCardUri = uri
                ?: page?.playCardUri

            val bitmap = activity.fastPicasso.loadBitmap(
                playCardUri,
                PlayCardPlaceholder.placeholder
            )
            // If loadBitmap returns no bitmap, the play card becomes plain black instead of
            // keeping an older image.
            bitmap?.let {
                activity.playCardView.setImageBitmap(it)
            } ?: run {
                activity.playCardView.setImageDrawable(ColorDrawable(Color.BLACK))
            }
        }

        /**
         * A null event, or any event that is neither a drag nor a release, matches no branch and
         * is ignored.
         */
        internal fun handleGesture(
            activity: StoryPagerActivity,
            event: GestureEvent?
        ) {
            when (event) {
                is GestureDrag -> {
                    activity.loggingService.log(
                        "${activity::class.java.simpleName}: onGestureEvent " +
                                "$event, distance = ${event.distance}",
                        "Storyteller"
                    )
                    // Only positive distances move the container, so zero or negative drags leave
                    // it and dragProgress untouched.
                    if (event.distance > 0) {
                        // Progress falls from 1 as the drag grows. For example, a 400 px drag on a
                        // 2000 px pager gives 1 - 400/2000 = 0.8.
                        val progress = 1 - (abs(event.distance) / activity.viewPager.height)
                        // The container never shrinks below 95% of its size
                        var scale = 0.95f
                        // Scale follows progress only between 0.95 and 1. A progress of 0.98
                        // scales to 0.98, while 0.8 stays at 0.95.
                        if (!(progress < 0.95f)) {
                            scale = progress
                        }
                        // Squaring slows the movement as the drag grows: progress 0.8 gives 0.64,
                        // so a 400 px drag moves the container 256 px. Once the squared value
                        // drops to 0.4 or below (progress 0.5 gives 0.25), dragOffset stops
                        // updating and the container stays at its last offset.
                        val dampedProgress = progress * progress
                        if (dampedProgress > 0.4f) {
                            activity.dragOffset = event.distance * dampedProgress
                        }
                        val offset = if (dampedProgress > 0.4f) {
                            event.distance * dampedProgress
                        } else {
                            activity.dragOffset
                        }
                        // The container is placed relative to the root's top plus its padding, so
                        // an offset of 0 is the resting position.
                        activity.binding.storytellerStoryPagerContainer.y =
                            activity.binding.root.y + offset + activity.binding.root.paddingTop
                        // A top-left pivot makes the scale shrink the container toward its
                        // top-left corner, so its top edge stays at the y set above.
                        activity.binding.storytellerStoryPagerContainer.pivotX = 0f
                        activity.binding.storytellerStoryPagerContainer.pivotY = 0f
                        activity.binding.storytellerStoryPagerContainer.scaleX = scale
                        activity.binding.storytellerStoryPagerContainer.scaleY = scale
                        activity.binding.root.setBackgroundColor(Color.BLACK)
                        // The black backdrop fades with progress. Progress 0.8 gives alpha (255 *
                        // 0.8).toInt() = 204.
                        activity.binding.root.background.alpha = (255 * progress).toInt()
                        activity.dragProgress = progress
                    }
                }
                is GestureRelease -> {
                    activity.loggingService.log(
                        "${activity::class.java.simpleName}: onGestureEvent " +
                                "$event", "Storyteller"
                    )
                    // Clearing the offset makes the next drag start from the finger's own distance
                    // rather than a frozen value.
                    activity.dragOffset = 0f

                    // If we dragged beyond the threshold then close the pager
                    if (activity.dragProgress > 0f &&
                        activity.dragProgress < activity.closeThreshold
                    ) {
                        // A release at progress 0.7 closes the pager. A release at 0.8, or one
                        // with no prior drag (progress 0), springs back instead.
                        activity.viewModel.requestFinish(
                            true,
                            ClosedReason.GESTURE
                        )
                    } else {
                        // Restores a fully opaque backdrop before the container animates back.
                        activity.binding.root.setBackgroundColor(Color.BLACK)
                        activity.binding.root.background.alpha = 255
                        val container = activity.binding.storytellerStoryPagerContainer
                        // Returns the container to its resting y and full scale over 100 ms.
                        container.animate()
                            .y(activity.binding.root.y + activity.binding.root.paddingTop)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setListener(GestureAnimatorListener(GestureAnimationListener))
                            .setDuration(100L)
                    }
                }
            }
        }
    }

    private val viewModelLazy = viewModels<StoryPagerViewModel>()
    val viewModel: StoryPagerViewModel
        get() = viewModelLazy.value

    private val pageChangeCallback by lazy {
        StoryPageChangeCallback(this)
    }

    internal val progressHelper by lazy {
        ProgressBarHelper(this)
    }

    /**
     * Drag progress below this value at release closes the pager; a deeper drag means a lower
     * progress.
     */
    internal val closeThreshold = 0.75f

    /**
     * Read in finish. While it is null, finishing reports no dismissal.
     */
    internal var closeReason: ClosedReason? = null

    internal lateinit var binding: ClipPagerBinding
    internal lateinit var loaderFactory: LoaderFactory
    internal lateinit var debugTools: DebugTools

    /**
     * Shared between the drag and release branches of handleGesture. They hold the last applied
     * offset and the last progress.
     */
    private var dragOffset = 0f
    private var dragProgress = 0f

    /**
     * Each job is cancelled before it is reassigned, so a repeated onCreate does not leave a
     * second collector running.
     */
    private var pageJob: Job? = null
    private var stateJob: Job? = null

    override val viewPager: ViewPager2
        get() = binding.storytellerStoryPager
    private val playCardView: AppCompatImageView
        get() = binding.storytellerStoryPagerPlaycard

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ClipPagerBinding.inflate(layoutInflater).also {
            // This transition name lets the play card act as a shared element in the window
            // transitions set in onAttachedToWindow.
            it.storytellerStoryPagerPlaycard.transitionName = "storyteller_shared"
        }

        // Dependency Injection
        val component = AppComponentHolder.get()
        // These are assigned before super.onCreate so they are ready when the base class's
        // onCreate runs.
        datasourceManager = component.datasourceManager()
        loggingService = component.loggingService.get()
        prefsService = component.prefsService.get()
        fastPicasso = component.picassoProvider.get()
        loaderFactory = LoaderFactory(component)
        debugTools = component.debugTools.get()
        lifecycle.addObserver(viewModel)
        super.onCreate(savedInstanceState)

        stateJob?.cancel()
        // This starts once the lifecycle reaches CREATED, while observePages waits for STARTED.
        stateJob = lifecycleScope.launchWhenCreated { showStories() }

        pageJob?.cancel()
        pageJob = lifecycleScope.launchWhenStarted { observePages() }

        // Unlike the two jobs above, this collector is not stored, so it is never cancelled here.
        lifecycleScope.launchWhenCreated { observeState() }

        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Keeps one page on each side of the current page attached and laid out.
        viewPager.offscreenPageLimit = 1

        // Launched with plain launch, so it does not wait for any lifecycle state before running.
        lifecycleScope.launch { observeClose() }

        loggingService.log(
            "${this::class.java.simpleName}: Lifecycle onCreate, " +
                    "requestedOrientation $requestedOrientation", "Storyteller"
        )

        // Tints the progress bar with the configured primary color.
        ProgressBarUtils.applyColor(
            binding.storytellerStoryPagerProgressBar,
            progressHelper.config(this)
                .colors
                .primary
        )

        debugTools.attach(
            binding.storytellerStoryPagerContainer,
            viewModel,
            lifecycleScope
        )

        viewModel.storyStore.let {
            // combine emits only after both flows have emitted at least once, and then again on
            // each later emission from either flow, so observeGestures runs for each such change.
            it.storiesFlow.combine(it.pagesFlow) { _,_ ->
                observeGestures()
            }
        }.launchIn(lifecycleScope)
    }

    override fun onStop() {
        super.onStop()
        loggingService.log("${this::class.java.simpleName}: Lifecycle onStop", "Storyteller")
        val model = viewModel
        // The save runs in the view model's own coroutine scope rather than the activity's
        // lifecycleScope.
        model.coroutineScope.launch {
            model.saveState()
        }
    }

    override fun onBackPressed() {
        // Back does not call super. It routes through the view model so the close is recorded with
        // NAV_BUTTON_TAPPED.
        viewModel.requestFinish(
            true,
            ClosedReason.NAV_BUTTON_TAPPED
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Set up the enter/exit/return shared element transitions
        val sharedElementCallback = PagerSharedElementCallback(this)
        // One callback is shared by the enter, exit and return transitions. Only the enter
        // transition gets the listener that runs the start and end actions.
        window.setSharedElementEnterTransition(
            SharedElementTransition(
                window.decorView,
                TransitionType.ENTER,
                sharedElementCallback
            ).addListener(
                SharedElementListener(
                    binding,
                    OnTransitionStartAction(this),
                    OnTransitionEndAction(this)
                )
            )
        )
        window.setSharedElementExitTransition(
            SharedElementTransition(
                window.decorView,
                TransitionType.EXIT,
                sharedElementCallback
            )
        )
        window.setSharedElementReturnTransition(
            SharedElementTransition(
                window.decorView,
                TransitionType.REENTER,
                sharedElementCallback
            )
        )
    }

    override fun finish() {
        // After finishing, the dismissal is reported at most once per state, since it is skipped
        // once isDismissed is set or when no reason was recorded.
        super.finish()
        val model = viewModel
        val reason = closeReason
        val store = model.storyPagerStore
        val state = store.stateFlow?.value
        // Report the close only once and only when a reason was recorded
        if (state != null && !state.isDismissed && reason != null) {
            store.onDismissed(state, reason)
        }
        // The store is cleared whether or not a dismissal was reported.
        model.storyPagerStore.clear()
    }
}
