package com.torsano.pager

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.squareup.picasso.Picasso
import com.torsano.R
import com.torsano.Storyteller
import com.torsano.data.DataSource
import com.torsano.datasource.DatasourceManager
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.logging.LoggingService
import com.torsano.pageflow.loadImage
import com.torsano.preferences.PrefsService
import com.torsano.progress.ProgressController
import com.torsano.scope.ScopeHandle
import com.torsano.ui.pager.StoryPagerActivity
import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.pages.BasePageViewModel
import com.torsano.ui.pager.pages.ImageViewModel
import com.torsano.ui.pager.pages.PollViewModel
import com.torsano.ui.pager.pages.QuizViewModel
import com.torsano.ui.pager.pages.VideoViewModel
import com.torsano.ui.pager.progress.StoryProgressBar
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The story player's screen: its services, the data source it was opened on (intent extra
 * `DATA_SOURCE_ID`), and the pager of that source's stories, each showing its current page. It
 * opens on the story `STORY_ID`, at page `PAGE_ID` or else the story's first unread page.
 */
abstract class StoryPagerBaseActivity(@LayoutRes private val layout: Int) : AppCompatActivity() {
    /**
     * Must be assigned before controllerScope is first read, which happens when the pager's view
     * model is created.
     */
    lateinit var datasourceManager: DatasourceManager
    lateinit var loggingService: LoggingService
    lateinit var prefsService: PrefsService
    /**
     * Loads play cards and poll backgrounds.
     */
    lateinit var fastPicasso: Picasso
    /**
     * Supplied by the subclass; onCreate makes the topmost view above it the content view.
     */
    abstract val viewPager: ViewPager2

    /**
     * Every use casts this screen to StoryPagerActivity, so a subclass that is not one fails with
     * ClassCastException on first use.
     */
    private val activity get() = this as StoryPagerActivity
    /**
     * Closed in onDestroy, after the shared player is released.
     */
    private val scopeHandle = ScopeHandle("storyPager", 2)
    private val controllerScope by lazy {
        // Created on first read; without the data-source extra it falls back to the fixed id
        // SINGLE_STORY_DATA_SOURCE.
        datasourceManager.createDataSource(intent.getStringExtra(DataSource.EXTRA_DATA_SOURCE_ID) ?: "SINGLE_STORY_DATA_SOURCE", scopeHandle)
    }
    /**
     * Read from the intent on every access; a missing extra means LIST, and an unknown name makes
     * valueOf throw IllegalArgumentException.
     */
    private val playbackMode get() = intent.getStringExtra(DataSource.EXTRA_PLAYBACK_MODE)?.let { StoryPlaybackMode.valueOf(it) } ?: StoryPlaybackMode.LIST
    private val adapter = StoryAdapter()

    /**
     * Any lookup through the default factory gets the pager model built on controllerScope, so the
     * first such lookup also creates the data source.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = activity.loaderFactory.pagerFactory { controllerScope }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var root: View = viewPager
        // Walks up from the pager to the topmost View, so the whole inflated tree becomes the
        // content view and not just the pager.
        while (root.parent is View) root = root.parent as View
        setContentView(root)
        viewPager.adapter = adapter
        // Copies the intent's playback mode into the pager's store.
        activity.viewModel.getStoryPagerStore().storyPlaybackMode = playbackMode
        // Held through a weak reference so that closeAll can reach this screen without keeping it
        // alive.
        open.add(WeakReference(this))
    }

    override fun onStart() {
        super.onStart()
        // The player-visible flag follows start and stop, so a player hidden behind another screen
        // counts as not visible.
        Storyteller.setPlayerVisible(true)
    }

    override fun onStop() {
        super.onStop()
        Storyteller.setPlayerVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A closed player tells the list it was opened from.
        if (isFinishing) controllerScope.dataSource().playerDismissed()
        // Removes this screen and any entries already cleared, so the list does not grow over
        // repeated openings.
        open.removeAll { it.get() == null || it.get() == this }
        // The shared player is released before the scope handle closes.
        activity.loaderFactory.release()
        scopeHandle.close()
    }

    fun storyViewModel(storyId: String) =
        activity.loaderFactory.storyViewModel(this, activity.viewModel, storyId, playbackMode).also { lifecycle.addObserver(it) }

    /** Story [position] became the pager's current story. */
    fun onStorySelected(position: Int) {
        // Spacers and out-of-range positions are ignored.
        val story = adapter.stories.getOrNull(position)?.takeUnless { it.isSpacer() } ?: return
        // Every real story gets both flags set together, true only for the chosen id: choosing b
        // among a, b and c leaves only b selected and visible.
        adapter.stories.filterNot { it.isSpacer() }.forEach {
            val state = storyViewModel(it.id).getPagerState()
            state.getPageSelectedFlow().value = it.id == story.id
            state.getPageVisibleFlow().value = it.id == story.id
        }
        activity.viewModel.storyStore.show(story.id)
        // Saves the chosen story in the data source's return view state.
        activity.viewModel.dataSource.returnViewState.returnStory = story
    }

    /** Shows the stories; once loaded, opens on the story and page the intent names. */
    suspend fun showStories() {
        val model = activity.viewModel
        // Guards the first jump, so later story updates do not pull the pager back to the intent's
        // story.
        var opened = false
        model.storiesState.collect { stories ->
            adapter.submit(stories as List<Story>)
            val storyId = intent.getStringExtra(DataSource.EXTRA_STORY_ID)
            val index = stories.indexOfFirst { it.id == storyId }
            // The adapter is updated even before the target story appears; the jump waits for a
            // list that contains it.
            if (opened || index < 0) return@collect
            opened = true
            val story = stories[index]
            // If PAGE_ID is missing or getPage finds nothing, the story's first unread page is
            // used.
            val page = intent.getStringExtra(DataSource.EXTRA_PAGE_ID)?.let { story.getPage(it) }
                ?: story.getFirstUnreadPage(AppComponentHolder.get().readStatusRepository.get())
            // The entry's page is set before the story is selected so that the holder opens on
            // that page; if the store has no entry for the story, nothing is set.
            model.storyStore.entries[story.id]?.pageState?.value = page
            viewPager.setCurrentItem(index, false)
            // Selection is applied directly here instead of being left to a page-change callback.
            onStorySelected(index)
        }
    }

    /** Moves the pager a story on or back when a story runs past its last (or first) page. */
    suspend fun observePages() {
        activity.viewModel.navigationFlow.collect { step ->
            val target = viewPager.currentItem + step as Int
            when {
                target in adapter.stories.indices -> viewPager.currentItem = target
                // Stepping forward past the last story closes the player as completed; stepping
                // back before the first story does nothing.
                step > 0 -> activity.viewModel.requestFinish(false, ClosedReason.COMPLETED_LAST)
            }
        }
    }

    /** The spinner shows while the store has no stories. */
    suspend fun observeState() {
        // Only an explicit true shows the spinner; false or null hides it.
        activity.viewModel.loadingFlow.collect { activity.binding.storytellerStoryPagerProgressBar.visibility = if (it == true) View.VISIBLE else View.GONE }
    }

    /** Closes the player as the view model asks, with its reason. */
    suspend fun observeClose() {
        activity.viewModel.finishRequests.collect { request ->
            activity.closeReason = (request as FinishRequest).reason
            finish()
        }
    }

    /**
     * Vertical drags on the player go to its drag-to-close handling, measured from the first event
     * the root sees (the page takes the press; the root takes over mid-drag).
     */
    @SuppressLint("ClickableViewAccessibility")
    fun observeGestures() {
        // Captured by the listener, so it lasts across all the events of one gesture.
        var downY: Float? = null
        activity.binding.root.setOnTouchListener { _, event ->
            val startY = downY ?: event.rawY.also { downY = it }
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> StoryPagerActivity.handleGesture(activity, GestureDrag(event.rawY - startY))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Cleared so the next gesture measures from its own start.
                    downY = null
                    StoryPagerActivity.handleGesture(activity, GestureRelease)
                }
            }
            // Returning true consumes every event the root receives.
            true
        }
    }

    /**
     * The page shown by a story: a lifecycle that follows the screen's, resumed only while its story
     * is the selected one, until the story moves on.
     */
    private inner class PageLifecycle : LifecycleOwner, LifecycleEventObserver {
        private val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
        /**
         * Every change recomputes the state at once.
         */
        var selected = false
            set(value) {
                field = value
                update()
            }

        init {
            // Observing the screen keeps this lifecycle in step with it; the registry delivers the
            // screen's current state to a new observer, which calls update.
            this@StoryPagerBaseActivity.lifecycle.addObserver(this)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) = update()

        private fun update() {
            val state = this@StoryPagerBaseActivity.lifecycle.currentState
            // A destroyed registry is never moved again.
            if (registry.currentState != Lifecycle.State.DESTROYED) {
                // Follows the screen's state, capped at STARTED unless the story is selected: a
                // RESUMED screen with an unselected story gives STARTED, and a CREATED screen
                // gives CREATED either way.
                registry.currentState = if (selected || state < Lifecycle.State.STARTED) state else Lifecycle.State.STARTED
            }
        }

        fun end() {
            // Stops following the screen first, so no later screen event can revive this
            // lifecycle; only a registry that reached CREATED is moved to DESTROYED.
            this@StoryPagerBaseActivity.lifecycle.removeObserver(this)
            if (registry.currentState.isAtLeast(Lifecycle.State.CREATED)) registry.currentState = Lifecycle.State.DESTROYED
        }
    }

    private inner class StoryAdapter : RecyclerView.Adapter<StoryHolder>() {
        /**
         * The list is replaced, never changed in place, and submit compares it by equality.
         */
        var stories: List<Story> = emptyList()

        @SuppressLint("NotifyDataSetChanged")
        fun submit(list: List<Story>) {
            // An equal list is skipped, so emitting the same stories again does not rebind every
            // holder.
            if (list == stories) return
            stories = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = stories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            StoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.storyteller_story_page, parent, false))

        override fun onBindViewHolder(holder: StoryHolder, position: Int) = holder.bind(stories[position])

        /**
         * Recycling cancels the holder's page job, which ends that page's lifecycle through the
         * finally block in show.
         */
        override fun onViewRecycled(holder: StoryHolder) = holder.unbind()
    }

    /**
     * One story: its current page's image (or play card and video) and content, its progress bar,
     * taps to move page, a hold to pause, the action and share buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    private inner class StoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.storyteller_page_image)!!
        private val video = view.findViewById<SurfaceView>(R.id.storyteller_page_video)!!
        private val action = view.findViewById<Button>(R.id.storyteller_page_action)!!
        private val progress = view.findViewById<StoryProgressBar>(R.id.storyteller_page_progress)!!
        private val title = view.findViewById<TextView>(R.id.storyteller_page_title)!!
        private val engagement = view.findViewById<LinearLayout>(R.id.storyteller_page_engagement)!!
        private val share = view.findViewById<Button>(R.id.storyteller_page_share)!!
        /**
         * The coroutine that follows the story's current page; it is replaced on every bind.
         */
        private var job: kotlinx.coroutines.Job? = null
        /**
         * True while the SurfaceView's surface exists; video output waits for it.
         */
        private val surfaceReady = MutableStateFlow(false)

        init {
            video.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    surfaceReady.value = true
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    surfaceReady.value = false
                    // Detaches the shared player from the surface that is going away.
                    activity.loaderFactory.player.clearDisplay(holder)
                }
            })
        }

        fun unbind() {
            job?.cancel()
            job = null
        }

        fun bind(story: Story) {
            // Cancels the previous story's job first, so a rebound holder never drives two
            // stories.
            unbind()
            title.text = story.title
            // Spacers and placeholders get only a title: no model, no new listeners and no page
            // job.
            if (story.isSpacer() || story.isPlaceholder()) return
            val model = storyViewModel(story.id)
            progress.setPageCount(story.pages.size)
            val paused = model.isPausedFlow as MutableStateFlow<Boolean>
            // Posted on press; if it runs before the release, the press has become a hold and the
            // story pauses.
            val hold = Runnable { paused.value = true }
            itemView.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> v.postDelayed(hold, ViewConfiguration.getLongPressTimeout().toLong())
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v.removeCallbacks(hold)
                        // A release that ends a hold only resumes the story and does not also
                        // change page.
                        if (paused.value) {
                            paused.value = false
                        } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                            // Taps in the left third go back and the rest go forward: with width
                            // 900, x 250 goes back and x 300 goes forward.
                            model.events.tryEmit(if (event.x < v.width / 3f) StoryEvent.PREVIOUS_PAGE else StoryEvent.NEXT_PAGE)
                        }
                    }
                }
                true
            }
            share.setOnClickListener { model.onShareButtonTapped() }
            action.setOnClickListener { model.onActionButtonTapped() }
            // collectLatest cancels show for the old page when a new value arrives, which ends
            // that page's lifecycle; a null page cancels the old one and shows nothing.
            job = lifecycleScope.launch { model.getPageFlow().collectLatest { page -> if (page != null) show(story, model, page as Page) } }
        }

        /**
         * Runs until cancelled: every collector below is launched in this scope, and
         * awaitCancellation keeps the scope open.
         */
        private suspend fun show(story: Story, model: StoryViewModel, page: Page): Unit = coroutineScope {
            val pageModel = activity.loaderFactory.pageViewModel(this@StoryPagerBaseActivity, model, page)
            val pageLifecycle = PageLifecycle()
            // Each shown page gets a new lifecycle that the page model observes, so the model
            // follows both selection and the screen's state.
            pageLifecycle.lifecycle.addObserver(pageModel)
            // Only an explicit true counts as selected.
            launch { model.getIsSelectedFlow().collect { pageLifecycle.selected = it == true } }
            // indexOf gives -1 when the page is not in the story's list.
            progress.setSection(story.pages.indexOf(page))
            progress.setProgress(0f)
            // Clears the previous page's image and engagement views before the new page fills
            // them.
            image.setImageDrawable(null)
            engagement.removeAllViews()
            action.text = page.swipeUpText
            action.visibility = if (page.showSwipeUpUi) View.VISIBLE else View.GONE
            try {
                when (pageModel) {
                    is ImageViewModel -> {
                        launch { pageModel.imageFlow.collect { image.setImageBitmap(it as android.graphics.Bitmap?) } }
                        launch { pageModel.progressController.progress.collect { progress.setProgress(it) } }
                    }
                    is PollViewModel -> {
                        engagement.addView(TextView(this@StoryPagerBaseActivity).apply { text = pageModel.poll.question; setTextColor(title.textColors) })
                        val buttons = pageModel.poll.options.map { option ->
                            Button(this@StoryPagerBaseActivity).apply {
                                text = option.value
                                // A tap only sets the pending key; PollVoteJob sends it.
                                setOnClickListener { pageModel.pendingVoteFlow.value = option.key }
                                engagement.addView(this)
                            }
                        }
                        launch { pageModel.videoController.progress.collect { progress.setProgress(it) } }
                        launch { showPollBackground(pageModel) }
                        launch {
                            (pageModel.percentagesFlow as StateFlow<List<Int>>).collect { percentages ->
                                buttons.forEachIndexed { i, button ->
                                    val option = pageModel.poll.options[i]
                                    // Once a value exists for a button's index, the button shows
                                    // the label, two spaces and the percent (Yes with 40 shows
                                    // "Yes  40%"); otherwise it shows the plain label.
                                    button.text = percentages.getOrNull(i)?.let { "${option.value}  $it%" } ?: option.value
                                }
                            }
                        }
                    }
                    is QuizViewModel -> showQuiz(pageModel)
                    is VideoViewModel -> showVideo(pageModel, page)
                }
                // Keeps the scope open so the launched collectors run until the page changes.
                awaitCancellation()
            } finally {
                // Ends the page lifecycle however the scope ends, cancellation included.
                pageLifecycle.end()
            }
        }

        /** The play card until the video plays, then the video on the page's surface, with its progress. */
        private suspend fun showVideo(model: VideoViewModel, page: Page) = coroutineScope {
            val player = model.storytellerPlayer
            launch {
                // The display is attached only while the page state is true and the surface
                // exists; false values do not detach it.
                combine(model.pageStateFlow as StateFlow<Boolean>, surfaceReady) { play, ready -> play && ready }
                    .collect { if (it) player.setDisplay(video.holder) }
            }
            launch {
                // The play card stays until playingState first becomes true and is then cleared.
                image.setImageBitmap(loadImage(fastPicasso, page.playCardUri))
                (model.playingState as StateFlow<Boolean>).first { it }
                image.setImageDrawable(null)
            }
            launch {
                while (true) {
                    // Progress is the position in ms over the duration in seconds times 1000: 3000
                    // ms into a 10-second page gives 0.3.
                    if (model.playingState.value == true) progress.setProgress(player.getCurrentPosition() / (page.duration * 1000f))
                    // Polls once per ProgressController.TICK; the loop ends only when the scope is
                    // cancelled.
                    delay(ProgressController.TICK)
                }
            }
        }

        /** The poll's image behind its options; a video poll's play card until its video plays on the page's surface. */
        private suspend fun showPollBackground(model: PollViewModel) = coroutineScope {
            val player = model.player
            // Only video polls attach the player's display to the surface.
            if (model.poll.hasVideo()) launch {
                combine(model.combinedFlow as StateFlow<Boolean>, surfaceReady) { shown, ready -> shown && ready }
                    .collect { if (it) player.setDisplay(video.holder) }
            }
            // Every poll shows its background image, and image polls keep it.
            image.setImageBitmap(loadImage(fastPicasso, model.backgroundUri))
            if (model.poll.hasVideo()) {
                // Waits for the shared player to be playing this poll's uri, not some other page's
                // video.
                player.getPlaybackFlow().first { it && player.uri == model.poll.uri }
                image.setImageDrawable(null)
            }
        }

        private suspend fun showQuiz(model: QuizViewModel) = coroutineScope {
            // Summary pages show only the score out of the question count, such as 3 of 5, with no
            // answers and no timer.
            if (model.summary) {
                val questions = model.quizData.getQuestions().size
                engagement.addView(TextView(this@StoryPagerBaseActivity).apply { text = getString(R.string.storyteller_quiz_score, model.quizData.score(), questions) })
                return@coroutineScope
            }
            engagement.addView(TextView(this@StoryPagerBaseActivity).apply { text = model.questionData?.text; setTextColor(title.textColors) })
            val colors = activity.viewModel.dataSource.listViewConfig.resolve(this@StoryPagerBaseActivity).triviaQuiz
            model.answers.orEmpty().forEach { answer ->
                engagement.addView(Button(this@StoryPagerBaseActivity).apply {
                    text = answer.text
                    // Taps after the question is resolved are ignored.
                    setOnClickListener { if (!model.isQuestionResolved) model.answerId.value = answer.id }
                    // once the answer is locked, the chosen one shows in the theme's right or wrong colour
                    launch {
                        (model.answerLocked as StateFlow<Boolean>).first { it }
                        // Once answers lock, only the chosen button is coloured; the others keep
                        // their default look.
                        if (model.selectedAnswerId.value == answer.id) setBackgroundColor(if (answer.isCorrect) colors.correctColor else colors.incorrectColor)
                    }
                })
            }
            // The quiz's countdown drives the story's progress bar.
            launch { model.countdownTimer.progress.collect { progress.setProgress(it) } }
        }
    }

    companion object {
        /**
         * Each player screen adds itself in onCreate and removes itself in onDestroy.
         */
        private val open = mutableListOf<WeakReference<StoryPagerBaseActivity>>()

        /** Closes every open story player (the host's `dismissPlayer`). */
        @JvmStatic
        fun closeAll() = open.mapNotNull { it.get() }.forEach { it.finish() }
    }
}
