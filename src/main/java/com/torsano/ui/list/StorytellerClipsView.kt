/*
 * Shows a collection of clips as a horizontal or grid list of story tiles, backed by a shared
 * clips controller and a return-transition state object. Construction reads XML attributes and
 * registers a lifecycle observer; setting the collection or reaching ON_START launches collectors
 * on the controller's UI-state and side-effect flows, and ON_STOP cancels them. UI states are
 * turned into stories and submitted to the adapter, while a matching open-pager side effect
 * launches the clip pager. The return-view state carries the opened clip and scroll position
 * across the pager round trip, so scrolling, transitions and reloads all read and write it.
 */
package com.torsano.ui.list

import android.content.Context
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
import com.torsano.clips.ClipStories
import com.torsano.di.AppComponentHolder
import com.torsano.di.ClipsControllerHolder
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.stories.Story
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.scope.ControllerScope
import com.torsano.logging.LoggingService
import com.torsano.thumbnails.ThumbnailSize
import com.torsano.transition.ReturnScrollPosition
import com.torsano.transition.ReturnViewState
import com.torsano.ui.list.controller.ClipsController
import com.torsano.ui.list.controller.ClipsControllerManager
import com.torsano.ui.list.controller.ClipsSideEffect
import com.torsano.ui.list.controller.ClipsUiState
import com.torsano.ui.list.delegate.ClipsDelegateController
import com.torsano.ui.list.viewholder.StoryViewHolder
import com.torsano.util.LifecycleOwnerNotFoundException
import com.torsano.ui.pager.ClipPagerActivity
import com.torsano.util.ViewUtils
import com.torsano.util.fadeIn
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@Keep
abstract class StorytellerClipsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : StorytellerListView(context, attrs, defStyleAttr) {

    /**
     * Resolved on first use, so the app component must exist before any controller, scope or
     * display limit is touched.
     */
    private val controllerManager: ClipsControllerManager by lazy {
        AppComponentHolder.get().clipsControllerManager.get()
    }

    internal val loggingService: LoggingService by lazy { AppComponentHolder.get().loggingService() }

    /**
     * Looked up from the context on every access; throws when the context has no lifecycle owner,
     * which makes construction fail because init registers an observer through it.
     */
    private val lifecycleOwner: LifecycleOwner
        get() = ViewUtils.findLifecycleOwner(context) ?: throw LifecycleOwnerNotFoundException()

    internal val lifecycleScope: LifecycleCoroutineScope
        get() = lifecycleOwner.lifecycleScope

    private var sideEffectsJob: Job? = null
    private var uiStateJob: Job? = null
    private var reloadDataInProgress: Boolean = false

    /**
     * Scope, delegate and controller below are recomputed per access from the current collection
     * and scope handle, so changing the collection switches every later call to that collection's
     * instances.
     */
    private val returnViewSync: ReturnViewState
        get() = (scope as ClipsControllerHolder).returnViewSync.get()

    private val scope: ControllerScope
        get() = controllerManager.scopeFor(collection, scopeHandle)

    private val clipsDelegateController: ClipsDelegateController
        get() = (scope as ClipsControllerHolder).clipsDelegate.get() as ClipsDelegateController

    private val controller: ClipsController
        get() = controllerManager.controllerFor(collection, scopeHandle)

    private fun collectionChanged() {
        clipsDelegateController.attach(this, controller)
    }

    private fun handleSideEffect(sideEffect: ClipsSideEffect) {
        when (sideEffect) {
            is ClipsSideEffect.Navigation.OpenClipPagerEffect -> {
                // Only the view whose hashCode() matches the owner hash opens the pager.
                // onTileClicked passes this view's hashCode() to the controller.
                if (sideEffect.ownerHash != hashCode()) return
                openClipPager(sideEffect)
            }
            else -> Unit
        }
    }

    /**
     * Keeps only the first count stories: for 8 stories and a count of 5, the adapter receives the
     * first 5. Any other state leaves the list as it is.
     */
    private fun handleState(state: ClipsUiState) {
        val list = when (state) {
            is ClipsUiState.ClipsLoaded -> ClipStories.toStories(state.stories) to state.count
            is ClipsUiState.ClipsUpdated -> ClipStories.toStories(state.stories.stories) to state.count
            else -> return
        }
        storyListAdapter.submitStories(list.first.take(list.second))
    }

    /**
     * The returned job replaces the previous one through setSideEffectsJob, so repeated
     * subscriptions never leave two collectors running.
     */
    private fun observeSideEffects() {
        controller.sideEffects()
            .onEach { handleSideEffect(it) }
            .launchIn(lifecycleScope)
            .let { setSideEffectsJob(it) }
    }

    private fun observeUiState() {
        controller.uiState()
            .onEach { handleState(it) }
            .launchIn(lifecycleScope)
            .let { setUiStateJob(it) }
    }

    private val activityObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            datasourceManager.releaseScope(scopeHandle)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onResume() {
            // Runs on ON_START and resubscribes after ON_STOP cancelled the collectors.
            subscribeUiEvents()
            returnViewSync.clipState?.let {
                // A missing story id returns from the whole callback, leaving the clip state
                // uncleared; otherwise the state is cleared before the scroll so a later start
                // does not repeat it.
                val pos = findStoryPos(it.storyId ?: return)
                returnViewSync.clipState = null
                returnViewSync.pendingClip = null
                lifecycleScope.launchWhenCreated { scrollToPosition(pos) }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            sideEffectsJob?.cancel()
            uiStateJob?.cancel()
        }
    }

    private fun onTileClicked(story: Story, view: View) {
        controller.tileClicked(storyId = story.id, view = view, colorHash = hashCode(), theme = theme)
    }

    private fun openClipPager(sideEffect: ClipsSideEffect.Navigation.OpenClipPagerEffect) {
        returnViewSync.clipState = sideEffect.clipState
        clipsDelegateController.playerOpened(this)
        // Hands the controller's loaded clips to the store before the activity starts, so the
        // pager can open at the clicked clip.
        scope.clipStores.opening(controller.loadedClips(), sideEffect.clipId)
        // Throws IllegalArgumentException with the given message when no activity can be found
        // from the context.
        ClipPagerActivity.start(
            context = requireNotNull(ViewUtils.findActivity(context)) { "View is not hosted inside activity" },
            clipId = sideEffect.clipId,
            storyId = collection,
            isReturnAnimation = true,
            imageView = sideEffect.view,
            returnViewSync = returnViewSync
        )
    }

    /**
     * Subclasses add their item decorations here; it is called after all existing decorations are
     * removed.
     */
    internal abstract fun initDecorations()

    override var categories: List<String>? = null

    override var delegate: StorytellerListViewDelegate? = null

    /**
     * Each of the layout-affecting setters rebuilds the layout manager and decorations, then
     * re-applies the saved scroll position.
     */
    override var theme: UiTheme = Storyteller.globalUiThemeOrDefault(getContext())
        set(value) {
            field = value
            storyListAdapter.theme = value
            refreshLayout()
            restoreScrollState()
        }

    private fun provideAdapter(): StoryListAdapter = DefaultStoryListAdapter(
        cellType = cellType,
        uiStyle = uiStyle,
        theme = theme,
    )

    /**
     * Reassigns the same lazily created adapter after updating its style fields, so the adapter
     * instance is kept across layout changes.
     */
    private fun refreshLayout() {
        layoutManager = provideLayoutManager()
        updateItemDecoration()
        storyListAdapter.theme = theme
        storyListAdapter.cellType = cellType
        storyListAdapter.uiStyle = uiStyle
        adapter = storyListAdapter
    }

    override var uiStyle: StorytellerListViewStyle = StorytellerListViewStyle.AUTO
        set(value) {
            field = value
            refreshLayout()
            restoreScrollState()
        }

    /**
     * Only values of zero and above are stored and forwarded to the controller; -5 is ignored and
     * the old limit stays. The default means no limit.
     */
    override var displayLimit: Int = NO_DISPLAY_LIMIT
        set(value) {
            if (value > -1) {
                field = value
                controller.setDisplayLimit(value)
            }
        }

    override var cellType: StorytellerListViewCellType = StorytellerListViewCellType.SQUARE
        set(value) {
            field = value
            refreshLayout()
            restoreScrollState()
        }

    override var collection: String = ""
        set(value) {
            field = value
            // Resubscribes to this view's controller of the new collection, with this view's limit; the
            // job setters cancel the previous collectors.
            controller.setDisplayLimit(displayLimit)
            subscribeUiEvents()
        }

    /**
     * Cancels the previous collector before storing the new job, keeping at most one side-effect
     * collector alive.
     */
    private fun setSideEffectsJob(job: Job) {
        sideEffectsJob?.cancel()
        sideEffectsJob = job
    }

    private fun setUiStateJob(job: Job) {
        uiStateJob?.cancel()
        uiStateJob = job
    }

    private fun setupXmlAttributes(context: Context, attributeSet: AttributeSet?) {
        // Every setter below runs its side effects during construction, so the collection
        // assignment already subscribes to the controller. The typed array is recycled even if
        // parsing throws.
        context.theme.obtainStyledAttributes(attributeSet, R.styleable.StorytellerClipsView, 0, 0).apply {
            try {
                uiStyle = StorytellerListViewStyle.fromValue(
                    getInt(R.styleable.StorytellerClipsView_uiStyle, StorytellerListViewStyle.AUTO.value)
                )
                cellType = StorytellerListViewCellType(
                    getInt(R.styleable.StorytellerClipsView_cellType, StorytellerListViewCellType.SQUARE.value)
                )
                displayLimit = getInt(R.styleable.StorytellerClipsView_displayLimit, NO_DISPLAY_LIMIT)
                collection = getString(R.styleable.StorytellerClipsView_collection).orEmpty()
            } finally {
                recycle()
            }
        }
    }

    private fun subscribeUiEvents() {
        observeUiState()
        observeSideEffects()
        collectionChanged()
    }

    private fun updateItemDecoration() {
        if (itemDecorationCount > 0) {
            for (index in 0 until itemDecorationCount) {
                removeItemDecoration(getItemDecorationAt(index))
            }
        }
        initDecorations()
    }

    /**
     * Lazy so the XML setters, which touch the adapter, can run from init before the adapter would
     * otherwise exist.
     */
    private val storyListAdapter: StoryListAdapter by lazy { provideAdapter() }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        private var visiblePositions = emptyList<Int>()

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The first scroll callback after reloadData returns here without recording a
            // position, so the reset position of 0, 0 is not overwritten by that callback.
            if (reloadDataInProgress) {
                reloadDataInProgress = false
                return
            }
            (layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (!storyListAdapter.isEmpty()) {
                    visiblePositions = (firstVisible..lastVisible).toList()
                }
                // Stores the first fully visible item and its left edge; restoreScrollState later
                // scrolls back to exactly this position and offset.
                val firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                returnViewSync.scrollPosition = ReturnScrollPosition(
                    firstCompletelyVisible,
                    layoutManager.findViewByPosition(firstCompletelyVisible)?.left ?: 0
                )
            }
        }
    }

    /**
     * Attribute parsing builds a layout manager through the setters, but it is then set to null so
     * onAttachedToWindow creates it once the view is attached.
     */
    init {
        setupXmlAttributes(context, attrs)
        adapter = storyListAdapter
        itemAnimator = null
        clipChildren = false
        clipToPadding = false
        layoutManager = null
        lifecycleOwner.lifecycle.addObserver(activityObserver)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only builds a layout manager when none exists, so reattaching keeps the current one and
        // its decorations.
        layoutManager ?: run {
            layoutManager = provideLayoutManager()
            updateItemDecoration()
        }
        storyListAdapter.tileClickListener = (object : TileClickListener {
            override fun onTileClick(story: Story, itemView: View) {
                onTileClicked(story, itemView)
            }
        })
        // Binding and recycling of tiles are delegated to whichever controller the current
        // collection resolves to at call time.
        storyListAdapter.setPreloadCallback { story, viewHolder -> controller.bindTile(story, viewHolder) }
        storyListAdapter.setRecycleCallback { viewHolder -> controller.recycleTile(viewHolder) }
        addOnScrollListener(onScrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnScrollListener(onScrollListener)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Picks the first thumbnail size whose range contains the computed tile height, falling
        // back to medium when none matches.
        with(calculateTileHeight(width, height)) {
            storyListAdapter.tileSize = (ThumbnailSize.values().firstOrNull { (it.range.first <= this) && (this <= it.range.last) }
                ?: ThumbnailSize.MEDIUM)
        }
    }

    /**
     * Sets the flag before reloading so the next scroll callback is skipped, then scrolls to the
     * start.
     */
    override fun reloadData() {
        reloadDataInProgress = true
        controller.reload()
        returnViewSync.scrollPosition = ReturnScrollPosition(0, 0)
        restoreScrollState()
    }

    internal abstract fun provideLayoutManager(): LinearLayoutManager

    internal fun findStoryPos(storyId: String): Int = storyListAdapter.stories.indexOfFirst { it.id == storyId }

    internal fun findViewHolderForStory(storyId: String): StoryViewHolder? {
        return findViewHolderForAdapterPosition(findStoryPos(storyId).takeIf { it >= 0 } ?: return null) as? StoryViewHolder
    }

    private fun restoreScrollState() {
        // Main.immediate runs the scroll at once when already on the main thread instead of
        // waiting for the next dispatch.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            (layoutManager as? LinearLayoutManager)?.let { manager ->
                val viewSync = returnViewSync
                coroutineScope {
                    manager.scrollToPositionWithOffset(viewSync.scrollPosition.position, viewSync.scrollPosition.offset)
                }
            }
        }
    }

    /**
     * Called when returning from the pager: scrolls to the clip's story, postpones the activity's
     * enter transition until that tile is laid out, and publishes the tile's transition view as
     * the anchor.
     */
    internal fun syncScrollPosition() {
        val clipState = returnViewSync.clipState ?: return
        val storyId = clipState.storyId ?: return
        // When the story is not in the list and a limit is set, the last shown tile is used
        // instead: with 10 stories and a limit of 4, position 3 and that story's id. With no
        // stories, lastIndex is -1 and the anchor is cleared below.
        val storyPos = findStoryPos(storyId).let { position ->
            if (displayLimit != NO_DISPLAY_LIMIT && position == -1) {
                with(storyListAdapter.stories) { min(lastIndex, displayLimit - 1).let { Pair(it, getOrNull(it)?.id ?: storyId) } }
                    .let { pair -> pair.first to pair.second }
            } else {
                position to storyId
            }
        }

        if (storyPos.first < 0) {
            returnViewSync.anchorView = WeakReference(null)
            return
        }

        // Returns from the method when no activity can be found from the context.
        val activity = checkNotNull(ViewUtils.findActivity(context)) { return }

        scrollToPosition(storyPos.first)
        activity.postponeEnterTransition()

        // Starts the postponed transition anyway if no layout pass arrives in time
        val safeguardJob = lifecycleScope.launch {
            delay(SAFE_GUARD_DELAY)
            activity.startPostponedEnterTransition()
        }

        requestLayout()
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                // Removes itself first so only the next layout pass handles the transition.
                v.removeOnLayoutChangeListener(this)

                val viewHolder = findViewHolderForStory(storyPos.second)
                viewHolder?.prepareEnterTransition()
                val view = viewHolder?.transitionView()

                // Held weakly so the return state does not keep the tile view alive; a null view
                // is stored when the holder is missing.
                returnViewSync.anchorView = WeakReference(view)

                activity.startPostponedEnterTransition()
                safeguardJob.cancel()

                viewHolder?.itemView?.fadeIn()
            }
        }
        )

        // Cleared synchronously, before the layout pass runs, so a later call returns early.
        returnViewSync.clipState = null
        returnViewSync.pendingClip = null
    }

    internal fun getTransitionAnchorView(view: View) = storyListAdapter.transitionAnchorFor(view)

    /**
     * Posts each alpha change to the anchor view's queue, so it applies after the current frame
     * work rather than immediately.
     */
    internal fun setChildrenAnchorViewAlpha(alpha: Float = 1f) {
        children.forEach { child ->
            storyListAdapter.transitionAnchorFor(child).let { anchorView -> anchorView.post { anchorView.alpha = alpha } }
        }
    }

    /**
     * Clears the thumbnail images of the view holders bound to the current stories
     */
    internal fun clearSnapshotsForCurrentStories() {
        // Only holders that are currently bound are affected; positions with no holder are skipped
        // by the safe cast.
        storyListAdapter.stories
            .indices.forEach { findViewHolderForAdapterPosition(it).let { viewHolder -> (viewHolder as? StoryViewHolder)?.thumbnailView()?.setImageBitmap(null) } }
    }

    /**
     * Touch events with more than one pointer are consumed without being dispatched
     */
    override fun dispatchTouchEvent(ev: MotionEvent?) = if (ev != null && ev.pointerCount > 1) true else super.dispatchTouchEvent(ev)

    /**
     * Resolved against the current context and style on each access, so it follows theme and style
     * changes.
     */
    internal val activeTheme: UiTheme.ResolvedTheme
        get() = theme.resolve(context, uiStyle)

    companion object {
        // Int.MAX_VALUE stands for no limit; syncScrollPosition compares against it to decide
        // whether the last shown tile is used.
        private const val NO_DISPLAY_LIMIT = Int.MAX_VALUE

        // Milliseconds syncScrollPosition waits before starting the postponed enter transition by
        // itself.
        private const val SAFE_GUARD_DELAY = 1000L
    }
}
