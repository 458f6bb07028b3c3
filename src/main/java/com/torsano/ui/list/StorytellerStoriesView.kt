/*
 * Shows a scrollable list of story tiles fed by a DataSource that the DatasourceManager creates
 * under an id derived from the view's categories. Construction reads styled attributes, installs
 * the adapter, binds a data source and registers a lifecycle observer. On attach it creates the
 * layout manager, collects the repository's story list flow into the adapter (capped at
 * displayLimit) and wires tile clicks, preloading and recycle callbacks. Each emission, and most
 * layout-changing setters, restore the scroll position held in the data source's ReturnViewState,
 * which the scroll listener keeps current. When the user returns from an opened story, onResume
 * and syncScrollPosition scroll to that story and time the activity's postponed enter transition.
 */
package com.torsano.ui.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.Keep
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsano.Storyteller
import com.torsano.R
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.logging.LoggingService
import com.torsano.thumbnails.ThumbnailSize
import com.torsano.preload.ImagePrefetcher
import com.torsano.preload.VideoPreloadRegistry
import com.squareup.picasso.Picasso
import com.torsano.util.LifecycleOwnerNotFoundException
import com.torsano.util.ViewUtils
import com.torsano.util.fadeIn
import com.torsano.remote.dtos.ReadStatus
import com.torsano.transition.ReturnScrollPosition
import com.torsano.transition.ReturnViewState
import com.torsano.transition.restoreScrollPosition
import com.torsano.transition.syncScrollTo
import com.torsano.ui.list.viewholder.StoryViewHolder
import com.torsano.di.AppComponentHolder
import com.torsano.di.ClipsControllerHolder
import com.torsano.data.DataSource
import com.torsano.datasource.DatasourceManager
import com.torsano.y.StoryListItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Subclasses supply the LinearLayoutManager and item decorations. Everything else, from data
 * binding to return transitions, is shared here.
 */
@Keep
abstract class StorytellerStoriesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StorytellerListView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Combines the runtime class name with this instance's hashCode, so two instances of the same
     * subclass normally get different default ids.
     */
    private val defaultDataSourceId: String by lazy {
        "${this.javaClass.simpleName}-defaultScope-" + hashCode()
    }
    /**
     * Accumulates every id passed through setupDataSourceWith; being a Set, repeated ids are
     * stored once. It is emptied on ON_DESTROY.
     */
    open var dataSourceIds: Set<String> = setOf(defaultDataSourceId)

    /**
     * Created on first access, which already happens inside init when a setter calls
     * refreshLayout. refreshLayout then copies theme, cellType and uiStyle onto this same
     * instance.
     */
    private val storyListAdapter: StoryListAdapter by lazy {
        provideAdapter()
    }

    /**
     * Delayed fallback launched by syncScrollPosition; syncViewHolderScroll cancels it once the
     * target tile has been handled.
     */
    private var safeguardJob: Job? = null
    /**
     * Makes syncViewHolderScroll act once per syncScrollPosition call, even though both the
     * safeguard and the layout listener may reach it.
     */
    private var didSyncScroll = false
    /**
     * Set by reloadData so the next onScrolled skips recording a scroll position produced by the
     * reload.
     */
    private var reloadDataInProgress: Boolean = false

    private var collectStoriesJob: Job? = null
    /**
     * Assigned by setupDataSourceWith during init; getReturnViewSync checks isInitialized before
     * reading it.
     */
    private lateinit var _storytellerDataSource: DataSource

    /**
     * Registered on the host lifecycle owner at the end of init.
     */
    @SuppressLint("RestrictedApi")
    private val activityObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Resubscribes the event handlers every time the host resumes.
            subscribeEventFlows()
            val returnViewState = storytellerDataSource.returnViewState
            // A non-null id means a story was opened from a list and is being returned from.
            val id = findReturnId(returnViewState)
            if (id != null) {
                val pos = findStoryPos(id)
                // Clears the return markers before scrolling, so a later resume does not scroll
                // again. pos is -1 if the story is no longer in the adapter.
                returnViewState.returnTransition = null
                returnViewState.returnStory = null

                lifecycleScope.launchWhenResumed { syncScrollTo(pos) }
            }

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Stops collection, releases every data source created under scopeHandle, and forgets
            // the ids.
            collectStoriesJob?.cancel()
            storytellerDatasourceManager.releaseScope(scopeHandle)
            dataSourceIds = emptySet()
        }
    }

    override var collection: String = ""

    /**
     * Any assignment, including null, runs refreshDataSourceWithCategories, which switches data
     * sources and restarts collection.
     */
    var _categories: List<String>? = null
        set(value) {
            field = value
            refreshDataSourceWithCategories(value)
        }

    override var categories: List<String>?
        get() = _categories
        set(value) {
            _categories = value
        }

    /**
     * Negative values are ignored, but 0 is accepted. Each accepted value restarts collection, so
     * the new cap applies from the next emission.
     */
    override var displayLimit: Int = Int.MAX_VALUE
        set(value) {
            if (value > -1) {
                field = value
                collectStories()
            }
        }

    /**
     * A cell type change needs a new layout manager and decorations, and the saved scroll position
     * is applied again afterwards.
     */
    override var cellType: StorytellerListViewCellType = StorytellerListViewCellType.SQUARE
        set(value) {
            field = value
            refreshLayout()
            restoreScrollState()
        }
    override var uiStyle: StorytellerListViewStyle = StorytellerListViewStyle.AUTO
        set(value) {
            field = value
            refreshLayout()
        }

    /**
     * The initializer stores the global theme directly without running the setter; only later
     * assignments push the theme to the adapter.
     */
    override var theme: UiTheme = Storyteller.globalUiThemeOrDefault(context)
        set(value) {
            field = value
            storyListAdapter.theme = value
            refreshLayout()
            restoreScrollState()
        }

    override var delegate: StorytellerListViewDelegate? = null

    init {
        // get attributes
        val a =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ListView, 0, 0)
        // The finally block recycles the TypedArray even if reading or converting an attribute
        // throws.
        try {
            // When the attribute is absent, the current value is used as the default, so the
            // property keeps its declared default.
            uiStyle =
                StorytellerListViewStyle.fromValue(a.getInt(R.styleable.ListView_uiStyle, uiStyle.value))
            cellType =
                StorytellerListViewCellType(a.getInt(R.styleable.ListView_cellType, cellType.value))
            // Running the _categories setter here already sets up the default data source, starts
            // collection and subscribes during init.
            _categories = null

            // Assigning through the setter restarts collection again, cancelling the job started
            // just above.
            displayLimit = a.getInt(R.styleable.ListView_displayLimit, Int.MAX_VALUE)
        } finally {
            a.recycle()
        }

        adapter = storyListAdapter
        // A null item animator means list updates appear without change animations.
        itemAnimator = null

        // Lets tiles draw outside their bounds and into the padding.
        clipChildren = false
        clipToPadding = false
        // Drops the layout manager that the setters above created, so that onAttachedToWindow
        // creates a fresh one through provideLayoutManager.
        layoutManager = null

        // Rebinds the data source for the null-category id before subscribing; subscribeEventFlows
        // and the observer read storytellerDataSource.
        setupDataSourceWith(null)

        subscribeEventFlows()
        // lifecycleOwner throws LifecycleOwnerNotFoundException when no owner can be found from
        // the context.
        lifecycleOwner.lifecycle.addObserver(activityObserver)
    }

    private fun collectStories() {
        // Cancelling first keeps only one collector alive. launchWhenStarted suspends the body
        // while the owner is below STARTED.
        collectStoriesJob?.cancel()

        collectStoriesJob = lifecycleScope.launchWhenStarted {
            // storyListDataFlow reads the current data source at this moment, so a restart follows
            // any data source switch. Its child job ends when collectStoriesJob is cancelled.
            storyListDataFlow.launchIn(this)
        }
    }

    /**
     * Example: with displayLimit 10 and categories [a, b], the id ends in "-10-<list hash>-[a,
     * b]". Changing cellType or displayLimit before setting categories therefore yields a
     * different id.
     */
    private fun getDataSourceId(categories: Collection<String>? = null): String {
        return if (categories.isNullOrEmpty()) {
            // We can share a dataSource for any view without categories
            defaultDataSourceId
        } else {
            // We use simple caching for a view which has requested new categories
            "categoriesScope-${this.javaClass.simpleName}-$cellType-$displayLimit-${categories.hashCode()}-$categories"
        }
    }

    /**
     * The cast throws ClassCastException if the manager returns something other than a
     * ClipsControllerHolder.
     */
    private fun provideDataSource(id: String): DataSource {
        return (storytellerDatasourceManager.createDataSource(
            id,
            scopeHandle
        ) as ClipsControllerHolder).dataSource()
    }

    /**
     * Creating a data source also makes it the current one for this view.
     */
    private fun scopedDataSource(id: String): DataSource {
        val dataSource = provideDataSource(id)
        updateStorytellerDatasource(dataSource)
        return dataSource
    }

    private fun updateStorytellerDatasource(dataSource: DataSource) {
        _storytellerDataSource = dataSource
    }

    /**
     * Reading this before setupDataSourceWith has run throws UninitializedPropertyAccessException.
     */
    internal val storytellerDataSource: DataSource
        get() {
            return _storytellerDataSource
        }

    private fun setupDataSourceWith(categories: Collection<String>?): DataSource {
        val id = getDataSourceId(categories)
        dataSourceIds = dataSourceIds.plus(id)

        return scopedDataSource(id)
    }

    /**
     * Runs from init, on every ON_RESUME, and after each category change, each time against the
     * data source that is current at that point.
     */
    private fun subscribeEventFlows() {
        storytellerDataSource.subscribe(
            this,
            lifecycleScope,
            StoryEventFlows.viewStateHandler(this),
            StoryEventFlows.errorHandler(this, lifecycleScope),
            StoryEventFlows.syncHandler(lifecycleScope),
            StoryEventFlows.dismissHandler(this),
        )
    }

    /**
     * Builds a new flow on each access. Each emission is cut to displayLimit items: for example,
     * 12 items with a limit of 5 submit the first 5. Every story's readStatus is rewritten from
     * isRead before the scroll state is restored.
     */
    private val storyListDataFlow: Flow<List<StoryListItem>>
        get() {
            val dataSource = storytellerDataSource
            return dataSource.quizRepository.storyListFlow.onEach {
                storyListAdapter.submitStories(it.take(displayLimit).map { item ->
                    item.story.copy(
                        readStatus = if (item.isRead) ReadStatus.READ else ReadStatus.UNREAD
                    )
                })
                restoreScrollState()
            }
        }

    private fun syncViewHolderScroll(viewHolder: StoryViewHolder, view: StorytellerStoriesView, vs: ReturnViewState, activity: Activity) {
        // Both the safeguard coroutine and the layout listener can call this; the flag lets only
        // the first one proceed.
        if (view.didSyncScroll) return
        view.didSyncScroll = true
        viewHolder.prepareEnterTransition()
        val anchorView = viewHolder.transitionView()
        // The anchor is held through a WeakReference, so the shared return state does not keep the
        // tile view alive.
        vs.anchorView = WeakReference(anchorView)
        activity.startPostponedEnterTransition()
        // The enter transition has just been started here, so the pending safeguard is cancelled
        // to avoid a second start.
        safeguardJob?.cancel()
        viewHolder.itemView.fadeIn()
    }

    private fun onTileClicked(story: Story, view: View) {
        val dataSource = _storytellerDataSource
        // requireNotNull throws IllegalArgumentException with this message when the context has no
        // activity.
        val activity = requireNotNull(ViewUtils.findActivity(context)) { "View is not hosted inside activity" }
        val storyId = story.id
        val currentTheme = theme
        val currentStyle = uiStyle
        // ignore taps while a reload is running
        if (!dataSource.reloadJob.isActive) {
            val displaySettings = dataSource.listViewConfig
            displaySettings.themeBuilder = currentTheme
            displaySettings.style = currentStyle
            dataSource.openStory(activity, storyId, null, StoryPlaybackMode.LIST, view, true)
        }
    }

    private fun getReturnViewSync(): ReturnViewState? {
        // Returns null until a data source has been assigned, so scroll handling before init
        // finishes does not throw.
        return if (this::_storytellerDataSource.isInitialized) storytellerDataSource.returnViewState else null
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {

        // Updated only while the adapter has stories, so an empty list keeps the last recorded
        // range.
        private var visiblePositions: List<Int> = listOf()

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Swallows exactly one callback after reloadData, without recording a position.
            if (reloadDataInProgress) {
                reloadDataInProgress = false
                return
            }

            (layoutManager as? LinearLayoutManager)?.let {
                val start = it.findFirstVisibleItemPosition()
                val end = it.findLastVisibleItemPosition()

                if (!storyListAdapter.isEmpty()) {
                    visiblePositions = (start..end).toList()
                }

                // Example: if item 3 is the first fully visible item and its left edge is at -12,
                // the saved position is (3, -12). With no fully visible item, RecyclerView returns
                // NO_POSITION and a null view, so the offset falls back to 0.
                val pos = it.findFirstCompletelyVisibleItemPosition()
                val positionView = it.findViewByPosition(pos)
                getReturnViewSync()?.let { vs ->
                    vs.scrollPosition =
                        ReturnScrollPosition(pos, positionView?.left ?: 0)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The layout manager is created only if none exists, so detaching and reattaching keeps
        // the current one.
        if (layoutManager == null) {
            layoutManager = provideLayoutManager()
            updateItemDecoration()
        }

        // Restarts collection, because onDetachedFromWindow cancels it.
        collectStories()
        storyListAdapter.tileClickListener = object : TileClickListener {
            override fun onTileClick(story: Story, itemView: View) {
                this@StorytellerStoriesView.onTileClicked(story, itemView)
            }
        }

        storyListAdapter.apply {
            setPreloadCallback { story, viewHolder ->
                loggingService.log(
                    message = "Preloading ${story.id.take(6)} isClips=false",
                    category = "preload",
                )
                val quizRepository = storytellerDataSource.quizRepository
                // A play card is resolved only for stories with at least one page; otherwise null
                // is passed on to fastPicasso.load.
                val playCardUri: Uri? = if (story.pageCount > 0) {
                    quizRepository.playCardResolver.resolve(
                        story,
                        quizRepository.visitedIds,
                        quizRepository.statusMap(),
                        quizRepository.statusSet()
                    ).playCardUri
                } else {
                    null
                }

                val dataSource = storytellerDataSource
                val prefetcher = dataSource.imagePrefetcher as ImagePrefetcher
                // Only the first unread page is prefetched, tagged with the view holder so that
                // the recycle callback can cancel it.
                val firstImagePage = story.getFirstUnreadPage(prefetcher.readStatusStore)
                if (firstImagePage != null) {
                    ImagePrefetcher.prefetch(prefetcher.picasso, firstImagePage, viewHolder)
                }

                val videoRegistry = dataSource.videoPreloadRegistry as VideoPreloadRegistry
                // The video preload happens only when the first unread page contains video; either
                // way, the outcome is logged.
                val firstVideoPage = story.getFirstUnreadPage(videoRegistry.readStatusStore)
                    ?.takeIf { with(Page) { it.containsVideo() } }
                if (firstVideoPage == null) {
                    videoRegistry.loggingService.log(
                        "Story: ${story.title} - initial page is not a video",
                        "Storyteller"
                    )
                } else {
                    videoRegistry.loggingService.log(
                        "Story: ${story.title} - preloading initial page video ${firstVideoPage.uri}",
                        "Storyteller"
                    )
                    videoRegistry.preloadVideo(firstVideoPage.uri, viewHolder, false, true)
                }

                fastPicasso.load(playCardUri).tag(viewHolder).fetch()
            }
            // On recycle, all three preloads are cancelled through the same view holder tag used
            // when they were started.
            setRecycleCallback { viewHolder ->
                val dataSource = storytellerDataSource
                (dataSource.imagePrefetcher as ImagePrefetcher).picasso.cancelTag(viewHolder)
                (dataSource.videoPreloadRegistry as VideoPreloadRegistry).cancel(viewHolder)
                fastPicasso.cancelTag(viewHolder)
            }
        }

        // Added on each attach and removed on detach, so one registration stays active per
        // attachment.
        addOnScrollListener(onScrollListener)
    }

    internal open fun provideAdapter(): StoryListAdapter =
        DefaultStoryListAdapter(
            cellType,
            uiStyle,
            theme
        )

    internal abstract fun provideLayoutManager(): LinearLayoutManager
    internal abstract fun initDecorations()

    /**
     * Only collection and the scroll listener stop here; the data source scope is released on
     * ON_DESTROY.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        collectStoriesJob?.cancel()
        removeOnScrollListener(onScrollListener)
    }

    @SuppressLint("RestrictedApi")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Picks the first ThumbnailSize, in declaration order, whose range contains the tile
        // height; MEDIUM is used when none matches.
        val tileHeight = calculateTileHeight(w, h)
        storyListAdapter.tileSize =
            ThumbnailSize.values().firstOrNull {
                tileHeight in it.range
            } ?: ThumbnailSize.MEDIUM
    }

    @SuppressLint("RestrictedApi")
    private fun refreshLayout() {
        // Each call installs a new layout manager and decoration set, then reassigns the same
        // adapter with the updated theme, cell type and style.
        layoutManager = provideLayoutManager()
        updateItemDecoration()
        storyListAdapter.theme = theme
        storyListAdapter.cellType = cellType
        storyListAdapter.uiStyle = uiStyle
        adapter = storyListAdapter
    }

    private fun updateItemDecoration() {
        // Removes the current decorations, then lets the subclass add its own set through
        // initDecorations.
        if (itemDecorationCount > 0) (0 until itemDecorationCount).forEach { i ->
            removeItemDecoration(getItemDecorationAt(i))
        }

        initDecorations()
    }

    override fun reloadData() {
        // this is used to avoid reloading the scroll position
        // in onScrollListener when pages reloading happens
        reloadDataInProgress = true
        val dataSource = storytellerDataSource
        // Locking on the data source makes launching the new reload and swapping reloadJob one
        // step. The new job starts before the old one is cancelled.
        synchronized(dataSource) {
            val job = dataSource.scope.launch { dataSource.reload() }
            dataSource.reloadJob.cancel()
            dataSource.reloadJob = job
        }

        getReturnViewSync()?.let {
            // Resets the saved position to the start, so the restore below scrolls the list back
            // to the first item.
            it.scrollPosition = ReturnScrollPosition(0, 0)
        }

        restoreScrollState()
    }

    // pins the transition anchor view of each child at the alpha specified
    internal fun setChildrenAnchorViewAlpha(alpha: Float = 1f) {
        children.forEach {
            getTransitionAnchorView(it).apply {
                // post sets the alpha after pending layout work has run, rather than immediately.
                post {
                    this.alpha = alpha
                }
            }
        }
    }

    /**
     * Retrieve the original view which was tapped
     */
    internal fun getTransitionAnchorView(currentView: View): View {
        return storyListAdapter.transitionAnchorFor(currentView)
    }

    private fun restoreScrollState() {
        // Main.immediate runs the body without redispatching when the caller is already on the
        // main thread. Nothing is restored unless a LinearLayoutManager and a return state both
        // exist.
        lifecycleScope.launch(
            // run immediately on the main thread
            Dispatchers.Main.immediate,
        ) {
            (layoutManager as? LinearLayoutManager)?.let {
                getReturnViewSync()?.let { returnViewState ->
                    coroutineScope { restoreScrollPosition(it, returnViewState) }
                }
            }
        }
    }

    /**
     * Returns null when the story is absent, its holder is not currently bound, or the holder is
     * not a StoryViewHolder.
     */
    internal fun findViewHolderForStory(id: String) =
        findStoryPos(id)
            .takeIf { pos -> pos >= 0 }
            ?.let { pos ->
                findViewHolderForAdapterPosition(
                    pos
                ) as? StoryViewHolder
            }

    internal fun findReturnId(vs: ReturnViewState): String? {
        return vs.returnStory?.id
    }

    /**
     * Linear scan of the adapter's stories; returns -1 when the id is absent.
     */
    internal fun findStoryPos(id: String) =
        storyListAdapter.stories.map { it.id }.indexOf(element = id)

    internal fun clearSnapshotsForCurrentStories() {
        // Only bound holders are cleared; positions without a bound holder yield null and are
        // skipped.
        storyListAdapter.stories.forEachIndexed { index, _ ->
            val vh = this.findViewHolderForAdapterPosition(
                index
            ) as? StoryViewHolder
            vh?.thumbnailView()?.setImageBitmap(null)
        }
    }

    internal fun syncScrollPosition() {
        // Cleared here, so exactly one of the three paths below can complete the sync.
        didSyncScroll = false

        val vs = getReturnViewSync() ?: return
        val storyId = findReturnId(vs) ?: return

        var adjustedId = storyId
        var storyPos = findStoryPos(storyId)

        // if we run into a weird case where the user has a displayLimit but the storyId
        // is beyond that limit, we jump to the lowest story possible
        if (displayLimit != Int.MAX_VALUE && storyPos == -1) {
            storyPos = storyListAdapter.stories.lastIndex.coerceAtMost(displayLimit - 1)
            adjustedId = storyListAdapter.stories.getOrNull(storyPos)?.id ?: adjustedId
        }

        if (storyPos < 0) {
            // With no usable position, the anchor is cleared and the return markers are left
            // unchanged.
            vs.anchorView = WeakReference(null as View?)
            return
        }

        val activity = ViewUtils.findActivity(context)

        if (activity != null) {
            scrollToPosition(storyPos)
            requestLayout()
            // The enter transition stays postponed until a path below calls
            // startPostponedEnterTransition.
            activity.postponeEnterTransition()

            // The first check comes after 10 ms. If the holder still isn't bound, the transition
            // is started anyway after another 500 ms, so the screen is never left postponed.
            safeguardJob = lifecycleScope.launch {
                delay(SAFE_GUARD_LAYOUT_DELAY)

                val viewHolder = findViewHolderForStory(
                    adjustedId
                )

                if (viewHolder != null) {
                    syncViewHolderScroll(viewHolder, this@StorytellerStoriesView, vs, activity)
                } else {
                    delay(SAFE_GUARD_FINAL_DELAY)
                    activity.startPostponedEnterTransition()
                }
            }

            val viewHolder = findViewHolderForStory(
                adjustedId
            )

            if (viewHolder != null) {
                syncViewHolderScroll(viewHolder, this, vs, activity)
            } else {
                // The holder is not bound yet, so the next layout pass is awaited; the listener
                // removes itself on its first call.
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        val vh = this@StorytellerStoriesView.findViewHolderForStory(
                            adjustedId
                        )
                        if (vh != null) syncViewHolderScroll(vh, this@StorytellerStoriesView, vs, activity)
                    }
                })
            }

            // The return markers are cleared only once the activity exists and a position was
            // found.
            vs.returnTransition = null
            vs.returnStory = null
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Events with two or more pointers are consumed without being dispatched to child views.
        return if ((ev?.pointerCount ?: 0) > 1) { // multi-touch not supported
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    private fun refreshDataSourceWithCategories(categories: List<String>?) {
        // Switches to the data source for these categories, making it current, and stores the
        // categories on it (empty when null). Collection and subscriptions then restart against
        // it.
        setupDataSourceWith(categories).apply {
            this.categories = categories.orEmpty()
            this.categories = categories.orEmpty()
        }
        collectStories()
        subscribeEventFlows()
    }

    internal var homeMode: Boolean = false

    /**
     * Resolved again on every access from the current theme and uiStyle.
     */
    internal val activeTheme: UiTheme.ResolvedTheme
        get() = theme.resolve(context, uiStyle)

    /**
     * Looked up from the context on every access; throws when no owner is found.
     */
    private val lifecycleOwner: LifecycleOwner
        get() = ViewUtils.findLifecycleOwner(context) ?: throw LifecycleOwnerNotFoundException()

    internal val fastPicasso: Picasso
        get() = AppComponentHolder.get().picassoProvider.get()

    /**
     * Uses the owner's lifecycleScope, so coroutines launched here are cancelled when the owner is
     * destroyed.
     */
    internal val lifecycleScope: LifecycleCoroutineScope
        get() = lifecycleOwner.lifecycleScope

    internal val loggingService: LoggingService
        get() = AppComponentHolder.get().loggingService()

    internal val storytellerDatasourceManager: DatasourceManager
        get() = AppComponentHolder.get().datasourceManager()

    /**
     * The delays are in milliseconds and are used by the syncScrollPosition safeguard.
     */
    companion object {
        private const val NO_DISPLAY_LIMIT = Int.MAX_VALUE
        private const val SAFE_GUARD_FINAL_DELAY = 500L
        private const val SAFE_GUARD_LAYOUT_DELAY = 10L
    }
}
