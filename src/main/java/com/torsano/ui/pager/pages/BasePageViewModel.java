/*
 * Drives one page of one story in a pager, turning lifecycle, pager and story-store state into
 * StateFlows that subclasses and views observe. The constructor resolves the story by id in the
 * StoryStore, with an empty holder as fallback, finds the story's position in the store's list and
 * the page by id, then builds a chain of flows. resumedFlow, set by onResume and onPaused, is
 * combined with the pager's page-visible flow into a shown state. That shown state, the
 * current-story state and the page-selected flow form combinedFlow, which in turn feeds
 * pageStateFlow along with the events, paused and held flows. isActiveFlow is observed from the
 * end of construction, and trackAdProgress reports ad quartile events, remembering the last
 * progress it saw in adProgress.
 */
package com.torsano.ui.pager.pages;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.torsano.analytics.ActivityTracker;
import com.torsano.analytics.DefaultActivityTracker;
import com.torsano.analytics.PageStateHolder;
import com.torsano.category.CategoryResolver;
import com.torsano.data.DataSource;
import com.torsano.data.StoryHolder;
import com.torsano.data.StoryHolderFactory;
import com.torsano.data.StoryRepository;
import com.torsano.data.StoryStore;
import com.torsano.domain.entities.CurrentCategory;
import com.torsano.domain.entities.UserActivity;
import com.torsano.domain.entities.pages.Page;
import com.torsano.domain.entities.stories.Story;
import com.torsano.pageflow.ActiveStateCombiner;
import com.torsano.pageflow.ActiveStateHandler;
import com.torsano.pageflow.ActivityTrackerInitializer;
import com.torsano.pageflow.AdTiming;
import com.torsano.pageflow.CombinedStateCombiner;
import com.torsano.pageflow.CurrentStoryFlow;
import com.torsano.pageflow.PageEventFlow;
import com.torsano.pageflow.PageResourceInitializer;
import com.torsano.pageflow.PageStateCombiner;
import com.torsano.pageflow.ResumeJob;
import com.torsano.pageflow.ResumedVisibleCombiner;
import com.torsano.pageflow.StateHolderInitializer;
import com.torsano.player.StorytellerPlayer;
import com.torsano.remote.ads.TrackingPixel;
import com.torsano.remote.dtos.PageType;
import com.torsano.scope.ControllerScope;
import com.torsano.ui.pager.StoryViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlin.collections.CollectionsKt;
import java.util.concurrent.CancellationException;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class BasePageViewModel extends ViewModel implements LifecycleObserver {
    /**
     * Last progress value passed to trackAdProgress; it starts at 0. Each quartile fires only when
     * it lies between this value and the new one, so one call can fire several: going from 0.2 to
     * 0.6 reports both the first-quarter and the mid events.
     */
    public float adProgress;
    public final DataSource dataSource;
    public final StoryViewModel storyViewModel;
    public final String storyId;
    public final String pageId;
    public final ControllerScope scope;
    public final StorytellerPlayer storytellerPlayer;
    /**
     * Starts false and is reset to false on every onResume, before a new resumeJob is launched.
     */
    public final MutableStateFlow finishedFlow;
    /**
     * Built by StateHolderInitializer on the first getStateHolder call, not during construction.
     */
    public final Lazy stateHolder;
    /**
     * Created on first use; trackAdProgress casts the resolved value to DefaultActivityTracker.
     */
    public final Lazy activityTracker;
    public final StoryStore storyStore;
    public final StoryRepository repository;
    public final Story story;
    /**
     * Zero-based position of storyId in the store's story list, or -1 when it is not there.
     */
    public final int storyIndex;
    public final Page page;
    /**
     * True between onResume and onPaused; it is the only input to the shown state that this class
     * writes.
     */
    public final MutableStateFlow resumedFlow;
    public final StateFlow isCurrentFlow;
    public final StateFlow combinedFlow;
    public final Flow pageStateFlow;
    /**
     * Unlike the other derived flows, this one starts as TRUE until its inputs emit.
     */
    public final StateFlow isActiveFlow;
    public final Lazy pageResource;
    /**
     * Always holds a Job, never null, so onResume and onPaused can cancel it without a check.
     */
    public Job resumeJob;

    public BasePageViewModel(DataSource dataSource, StoryViewModel storyViewModel, String storyId, String pageId,
            ControllerScope scope, StorytellerPlayer storytellerPlayer) {
        super();
        this.dataSource = dataSource;
        this.storyViewModel = storyViewModel;
        this.storyId = storyId;
        this.pageId = pageId;
        this.scope = scope;
        this.storytellerPlayer = storytellerPlayer;
        finishedFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        stateHolder = LazyKt.lazy(new StateHolderInitializer(this));
        activityTracker = LazyKt.lazy(new ActivityTrackerInitializer(this));
        storyStore = dataSource.getStoryStore();
        repository = dataSource.getRepository();
        // An unknown storyId falls back to an empty holder, so story is still read from a holder.
        StoryHolder holder = storyStore.getStoryHolders().get(storyId);
        if (holder == null) {
            holder = StoryHolderFactory.empty();
        }
        story = holder.getStory();
        // Reads the list as it is at construction time; later changes to the store do not move
        // storyIndex.
        List stories = (List) storyStore.getStories().getValue();
        int index = 0;
        Iterator iterator = stories.iterator();
        // Counts entries until one matches storyId. With stories a, b, c and storyId b, the loop
        // stops with index 1; with no match the iterator runs out and the index becomes -1.
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (Intrinsics.areEqual(((Story) iterator.next()).getId(), this.storyId)) {
                break;
            }
            index++;
        }
        storyIndex = index;
        // Scans the story's pages for this page id; the position found is not used
        Iterator<Page> pageIterator = story.getPages().iterator();
        while (pageIterator.hasNext() && !Intrinsics.areEqual(pageIterator.next().getId(), this.pageId)) {}
        MutableStateFlow pageVisibleFlow = this.storyViewModel.getPagerState().getPageVisibleFlow();
        Page found = story.getPage$Storyteller_sdk(this.pageId);
        // A page id that is not found yields the shared empty page rather than null, so later
        // getPage callers need no null check.
        page = found == null ? Page.Companion.getEMPTY$Storyteller_sdk() : found;
        Boolean initial = Boolean.FALSE;
        resumedFlow = StateFlowKt.MutableStateFlow(initial);
        // Pairs the lifecycle-driven resumed flag with the pager's visibility for this page.
        Flow resumedVisible = FlowKt.flowCombine(resumedFlow, pageVisibleFlow, new ResumedVisibleCombiner(null));
        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
        SharingStarted.Companion sharingStarted = SharingStarted.Companion;
        // Eager sharing starts collecting in viewModelScope at once, so the value is kept current
        // even with no subscriber; it reads false until both inputs emit.
        StateFlow isShownFlow = FlowKt.stateIn(resumedVisible, viewModelScope, sharingStarted.getEagerly(), initial);
        StateFlow currentStory = storyStore.getCurrentStoryFlow();
        // Derived from the store's current-story flow together with this view model, shared
        // eagerly and starting at false.
        isCurrentFlow = FlowKt.stateIn(new CurrentStoryFlow(currentStory, this), ViewModelKt.getViewModelScope(this),
                sharingStarted.getEagerly(), initial);
        MutableStateFlow pageSelectedFlow = this.storyViewModel.getPagerState().getPageSelectedFlow();
        // Joins the shown state, the current-story state and the pager's page-selected flow; the
        // subclasses observe this flow to react to the page becoming shown or hidden.
        combinedFlow = FlowKt.stateIn(FlowKt.combine(isShownFlow, isCurrentFlow, pageSelectedFlow, new CombinedStateCombiner(null)),
                ViewModelKt.getViewModelScope(this), sharingStarted.getEagerly(), initial);
        MutableSharedFlow events = this.storyViewModel.getEvents();
        // Not shared with stateIn, so each collector runs its own combine over the five inputs.
        pageStateFlow = FlowKt.combine(new PageEventFlow(events, this), this.storyViewModel.getPausedFlow(),
                this.storyViewModel.getHeldFlow(), pageSelectedFlow, combinedFlow, new PageStateCombiner(null));
        // Depends on the current-story state and page visibility only, not on the resumed flag.
        isActiveFlow = FlowKt.stateIn(FlowKt.combine(isCurrentFlow, pageVisibleFlow, new ActiveStateCombiner(null)),
                ViewModelKt.getViewModelScope(this), sharingStarted.getEagerly(), Boolean.TRUE);
        pageResource = LazyKt.lazy(new PageResourceInitializer(this));
        resumeJob = JobKt.Job((Job) null);
        // Launched last, after every field is assigned, because the handler receives this view
        // model and may read its flows.
        FlowKt.launchIn(FlowKt.onEach(isActiveFlow, new ActiveStateHandler(this, null)), ViewModelKt.getViewModelScope(this));
    }

    public final StoryStore getStoryStore() {
        return storyStore;
    }

    // Reports each ad quartile once, when the progress first crosses it
    public final void trackAdProgress(float progress) {
        // Non-ad stories are ignored entirely, and adProgress is then left unchanged.
        if (story.isAd()) {
            // Position and ad page time are taken once and shared by every event fired in this
            // call.
            Long position = storytellerPlayer.getCurrentPosition();
            Long adTime = AdTiming.pageTime(page, position);
            float previous = adProgress;
            // Fires only when progress crosses 0.25 upward. If progress later falls, say from 0.8
            // to 0.1, adProgress drops too, so a new upward crossing reports the quartile again.
            if (previous < 0.25F && progress >= 0.25F) {
                ActivityTracker value = (ActivityTracker) activityTracker.getValue();
                Story adStory = story;
                String title = adStory.getTitle();
                String adId = story.getAdId();
                PageType type = page.getType();
                boolean hasAction = page.getHasAction();
                String swipeUpText = page.getSwipeUpText();
                String swipeUpUrl = page.getSwipeUpUrl();
                List<TrackingPixel> trackingPixels = page.getTrackingPixels();
                // Takes a list copy of the data source's categories so that the category can be
                // resolved for this ad story.
                List categories = CollectionsKt.toList(dataSource.categories);
                DefaultActivityTracker tracker = (DefaultActivityTracker) value;
                UserActivity.EventType eventType = UserActivity.EventType.AD_PAGE_FIRST_QUARTER;
                String pageType = type.serializedValue;
                List<String> categoryNames = adStory.getCategoryNames();
                CurrentCategory category = CategoryResolver.resolve(adStory, categories);
                // The event carries the page type, action flag, swipe-up text and URL, ad time, ad
                // id, title, the "stories" label, category names and the resolved category; all
                // other fields are null.
                tracker.track(new UserActivity(0L, eventType, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, pageType, null, Boolean.valueOf(hasAction), swipeUpText,
                        swipeUpUrl, null, adTime, null, null, null, null, null, null, adId, title, "stories", null, null,
                        null, null, null, null, null, categoryNames, null, category, null, false, null));
                // Tracking pixels for this event type are fired after the activity is recorded.
                tracker.firePixels(eventType, trackingPixels);
            }
            // Same report as the first quarter, but for an upward crossing of 0.5.
            if (previous < 0.5F && progress >= 0.5F) {
                ActivityTracker value = (ActivityTracker) activityTracker.getValue();
                Story adStory = story;
                String title = adStory.getTitle();
                String adId = story.getAdId();
                PageType type = page.getType();
                boolean hasAction = page.getHasAction();
                String swipeUpText = page.getSwipeUpText();
                String swipeUpUrl = page.getSwipeUpUrl();
                List<TrackingPixel> trackingPixels = page.getTrackingPixels();
                List categories = CollectionsKt.toList(dataSource.categories);
                DefaultActivityTracker tracker = (DefaultActivityTracker) value;
                UserActivity.EventType eventType = UserActivity.EventType.AD_PAGE_MID;
                String pageType = type.serializedValue;
                List<String> categoryNames = adStory.getCategoryNames();
                CurrentCategory category = CategoryResolver.resolve(adStory, categories);
                tracker.track(new UserActivity(0L, eventType, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, pageType, null, Boolean.valueOf(hasAction), swipeUpText,
                        swipeUpUrl, null, adTime, null, null, null, null, null, null, adId, title, "stories", null, null,
                        null, null, null, null, null, categoryNames, null, category, null, false, null));
                tracker.firePixels(eventType, trackingPixels);
            }
            // Same report, for an upward crossing of 0.75.
            if (previous < 0.75F && progress >= 0.75F) {
                ActivityTracker value = (ActivityTracker) activityTracker.getValue();
                Story adStory = story;
                String title = adStory.getTitle();
                String adId = story.getAdId();
                PageType type = page.getType();
                boolean hasAction = page.getHasAction();
                String swipeUpText = page.getSwipeUpText();
                String swipeUpUrl = page.getSwipeUpUrl();
                List<TrackingPixel> trackingPixels = page.getTrackingPixels();
                List categories = CollectionsKt.toList(dataSource.categories);
                DefaultActivityTracker tracker = (DefaultActivityTracker) value;
                UserActivity.EventType eventType = UserActivity.EventType.AD_PAGE_THIRD;
                String pageType = type.serializedValue;
                List<String> categoryNames = adStory.getCategoryNames();
                CurrentCategory category = CategoryResolver.resolve(adStory, categories);
                tracker.track(new UserActivity(0L, eventType, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, pageType, null, Boolean.valueOf(hasAction), swipeUpText,
                        swipeUpUrl, null, adTime, null, null, null, null, null, null, adId, title, "stories", null, null,
                        null, null, null, null, null, categoryNames, null, category, null, false, null));
                tracker.firePixels(eventType, trackingPixels);
            }
            // Fires once progress reaches exactly 1.0 or more, coming from any value below it.
            if (previous < 1.0F && progress >= 1.0F) {
                ActivityTracker value = (ActivityTracker) activityTracker.getValue();
                Story adStory = story;
                String title = adStory.getTitle();
                String adId = story.getAdId();
                PageType type = page.getType();
                boolean hasAction = page.getHasAction();
                String swipeUpText = page.getSwipeUpText();
                String swipeUpUrl = page.getSwipeUpUrl();
                List<TrackingPixel> trackingPixels = page.getTrackingPixels();
                List categories = CollectionsKt.toList(dataSource.categories);
                DefaultActivityTracker tracker = (DefaultActivityTracker) value;
                UserActivity.EventType eventType = UserActivity.EventType.AD_PAGE_COMPLETE;
                String pageType = type.serializedValue;
                List<String> categoryNames = adStory.getCategoryNames();
                CurrentCategory category = CategoryResolver.resolve(adStory, categories);
                tracker.track(new UserActivity(0L, eventType, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, pageType, null, Boolean.valueOf(hasAction), swipeUpText,
                        swipeUpUrl, null, adTime, null, null, null, null, null, null, adId, title, "stories", null, null,
                        null, null, null, null, null, categoryNames, null, category, null, false, null));
                tracker.firePixels(eventType, trackingPixels);
            }
            // Stored only after all four checks, so each check compares against the value from the
            // previous call.
            adProgress = progress;
        }
    }

    public final Page getPage() {
        return page;
    }

    /**
     * The first call builds the holder through its lazy initializer.
     */
    public final PageStateHolder getStateHolder() {
        return (PageStateHolder) stateHolder.getValue();
    }

    public final Story getStory() {
        return story;
    }

    public final int getStoryIndex() {
        return storyIndex;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPaused() {
        // Stops any running resume work before marking the page as not resumed.
        resumeJob.cancel((CancellationException) null);
        resumedFlow.setValue(Boolean.FALSE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        // Sets resumed first, then cancels the previous job so that two ResumeJob coroutines never
        // run at once, and clears finishedFlow before the new job starts.
        resumedFlow.setValue(Boolean.TRUE);
        resumeJob.cancel((CancellationException) null);
        finishedFlow.setValue(Boolean.FALSE);
        resumeJob = BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResumeJob(this, null));
    }

    public final StateFlow getIsCurrentFlow() {
        return isCurrentFlow;
    }

    public final StateFlow getIsActiveFlow() {
        return isActiveFlow;
    }

    /**
     * Each subclass supplies the flow that tells whether its content is ready or shown.
     */
    public abstract StateFlow getContentFlow();

    /**
     * Exposes pageStateFlow under a different name; it is a cold flow, as noted above.
     */
    public final Flow getStoryStateFlow() {
        return pageStateFlow;
    }

    public final StateFlow getCombinedFlow() {
        return combinedFlow;
    }
}
