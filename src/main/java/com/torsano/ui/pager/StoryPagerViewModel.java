/*
 * Coordinates a story pager screen. It wraps a data source's story store, exposes the current
 * story and page, and turns finish requests into FinishRequest events for the screen. The
 * constructor wires things in a fixed order: it takes the store from the data source, creates lazy
 * loaders for pages, playback, interactions and analytics, and starts collectors for store
 * changes, data source updates and screen events in the view model scope. It also turns the
 * store's stories flow into an eagerly shared state. Current story and page are read from the
 * store on each call, never cached. Clearing the model resets the interaction session and tells
 * the playback controller it was cleared.
 */
package com.torsano.ui.pager;

import android.net.Uri;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ViewModelKt;

import com.torsano.analytics.StoryPagerStore;
import com.torsano.common.BaseViewModel;
import com.torsano.common.PlaybackClearedEvent;
import com.torsano.common.StoryPlaybackController;
import com.torsano.common.StoryPlaybackControllerImpl;
import com.torsano.data.DataSource;
import com.torsano.data.QuizRepository;
import com.torsano.data.StoryEntry;
import com.torsano.domain.entities.ClosedReason;
import com.torsano.domain.entities.InteractionSession;
import com.torsano.domain.entities.pages.Page;
import com.torsano.domain.entities.stories.Story;
import com.torsano.events.ScreenEventsSource;
import com.torsano.interaction.InteractionService;
import com.torsano.interaction.InteractionServiceImpl;
import com.torsano.interaction.InteractionSessionHolder;
import com.torsano.logging.LoggingService;
import com.torsano.pager.AnalyticsLoaderInitializer;
import com.torsano.pager.DataSourceUpdatesAction;
import com.torsano.pager.FinishRequest;
import com.torsano.pager.InteractionLoaderInitializer;
import com.torsano.pager.PageLoaderInitializer;
import com.torsano.pager.PagerLoaderInitializer;
import com.torsano.pager.PlaybackControllerInitializer;
import com.torsano.pager.ScreenEventsAction;
import com.torsano.pager.StoreChangesAction;
import com.torsano.pager.StoryListFlow;
import com.torsano.pager.StoryPagerViewModelCompanion;
import com.torsano.scope.ControllerScope;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public class StoryPagerViewModel extends BaseViewModel implements LifecycleObserver {
    public static final StoryPagerViewModelCompanion Companion = new StoryPagerViewModelCompanion();
    public final ControllerScope scope;
    public final InteractionService interactionService;
    public final ScreenEventsSource screenEventsFlow;
    public final CoroutineScope coroutineScope;
    /**
     * Scope whose job is a child of the view model scope's job. Cancelling this scope leaves the
     * parent running, while clearing the view model cancels this scope as well.
     */
    public final CoroutineScope viewModelScope;
    public final DataSource dataSource;
    public final Lazy interactionLoader;
    public final Lazy pageLoader;
    public final Lazy storyPlaybackLoader;
    public final MutableStateFlow loadingFlow;
    public final MutableStateFlow refreshingFlow;
    public final Lazy analyticsLoader;
    public final Lazy pagerLoader;
    /**
     * Has no replay and an 8192-slot buffer that drops the oldest entry when full, so tryEmit
     * never suspends. With no collector subscribed, an emitted request is not kept.
     */
    public final MutableSharedFlow finishRequests;
    public final MutableSharedFlow navigationRequests;
    /**
     * Read-only view of navigationRequests, so outside code can collect navigation but not emit
     * it.
     */
    public final SharedFlow navigationFlow;
    public final MutableStateFlow pageFlow;
    public final MutableSharedFlow uiEvents;
    public final QuizRepository storyStore;
    public final StateFlow storiesState;
    public boolean isPaused;
    public int storyIndex;
    public boolean isFinishing;

    public StoryPagerViewModel(DataSource dataSource, ControllerScope scope, InteractionService interactionService, ScreenEventsSource screenEventsFlow, CoroutineScope coroutineScope) {
        super();
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(interactionService, "interactionService");
        Intrinsics.checkNotNullParameter(screenEventsFlow, "screenEventsFlow");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.dataSource = dataSource;
        this.scope = scope;
        this.interactionService = interactionService;
        this.screenEventsFlow = screenEventsFlow;
        this.coroutineScope = coroutineScope;
        // The store is taken first because the collectors, the stories state and the log below all
        // go through it.
        this.storyStore = dataSource.getStoryStore();
        // Combines the view model scope's context with a new Job parented to that scope's job,
        // giving the child relationship described on the field.
        this.viewModelScope = CoroutineScopeKt.CoroutineScope(ViewModelKt.getViewModelScope(this).getCoroutineContext().plus(JobKt.Job(JobKt.getJob(ViewModelKt.getViewModelScope(this).getCoroutineContext()))));
        // Each loader is lazy, so its initializer runs on the first getValue. For example,
        // onCleared creates the playback controller if nothing asked for it before.
        this.pageLoader = LazyKt.lazy(new PageLoaderInitializer(this));
        this.storyPlaybackLoader = LazyKt.lazy(new PlaybackControllerInitializer(this));
        this.interactionLoader = LazyKt.lazy(new InteractionLoaderInitializer(this));
        this.analyticsLoader = LazyKt.lazy(new AnalyticsLoaderInitializer(this));
        // mapLatest cancels a StoreChangesAction still running for an older change when a newer
        // change arrives. Data source updates on the next line use onEach, so each update is
        // handled in turn.
        FlowKt.launchIn(FlowKt.mapLatest(this.storyStore.getChanges(), new StoreChangesAction(this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(dataSource.getUpdates(), new DataSourceUpdatesAction(this, null)), ViewModelKt.getViewModelScope(this));
        this.loadingFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.refreshingFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.pagerLoader = LazyKt.lazy(new PagerLoaderInitializer(this));
        BufferOverflow overflow = BufferOverflow.DROP_OLDEST;
        // Finish and navigation requests share the same shape: no replay, buffer of 8192, oldest
        // dropped on overflow.
        this.finishRequests = SharedFlowKt.MutableSharedFlow(0, 8192, overflow);
        this.navigationRequests = SharedFlowKt.MutableSharedFlow(0, 8192, overflow);
        this.navigationFlow = FlowKt.asSharedFlow(this.navigationRequests);
        this.pageFlow = StateFlowKt.MutableStateFlow(null);
        // Unlike the two request flows, uiEvents also replays up to 8192 past events to each new
        // collector.
        this.uiEvents = SharedFlowKt.MutableSharedFlow(8192, 8192, overflow);
        FlowKt.asSharedFlow(this.uiEvents);
        MutableStateFlow storiesFlow = this.storyStore.getStoriesFlow();
        StoryListFlow storyListFlow = new StoryListFlow(storiesFlow);
        CoroutineScope lifecycleScope = ViewModelKt.getViewModelScope(this);
        SharingStarted sharingStarted = SharingStarted.Companion.getEagerly();
        Story spacer = Story.Companion.getSPACER();
        Story spacer2 = Story.Companion.getSPACER();
        // Until the store's list passes through StoryListFlow, storiesState holds two SPACER
        // stories. Eagerly starts collection at once in the view model scope, so the value stays
        // current even with no observer.
        this.storiesState = FlowKt.stateIn(storyListFlow, lifecycleScope, sharingStarted, CollectionsKt.listOf(new Story[]{spacer, spacer2}));
        // getCurrentStory never returns null, so getId is reached safely even before the store has
        // a current story.
        BaseViewModel.getLoggingService().log(getClass().getSimpleName() + ": dataLoaded, stories = " + this.storiesState + ", currentStory = " + getCurrentStory().getId(), "Storyteller", null);
        // Screen events are collected last, once every flow and loader they may touch has been
        // assigned.
        collectScreenEvents();
    }

    // Bits 2 and 4 of mask mark reason and analyticsHint as left at their defaults.
    public static void requestFinish(StoryPagerViewModel model, boolean isUserInitiated, ClosedReason reason, String analyticsHint, int mask) {
        if ((mask & 2) != 0) {
            reason = null;
        }
        if ((mask & 4) != 0) {
            analyticsHint = null;
        }
        // An explicit reason wins. Otherwise the hint, or an empty string when there is none, is
        // compared with each ClosedReason's serialized value and the first match is taken. If
        // nothing matches, closedReason stays null.
        ClosedReason closedReason = reason;
        if (closedReason == null) {
            String findValue = analyticsHint == null ? "" : analyticsHint;
            Intrinsics.checkNotNullParameter(findValue, "findValue");
            for (ClosedReason candidate : ClosedReason.values()) {
                if (Intrinsics.areEqual(candidate.getSerializedValue(), findValue)) {
                    closedReason = candidate;
                    break;
                }
            }
        }
        LoggingService loggingService = BaseViewModel.getLoggingService();
        int loggedIndex = -1;
        int position = 0;
        // Finds the current story's position in the store's list by equality. For stories [A, B,
        // C] with B current, the index is 1; it is -1 when the current story is absent.
        for (Story story : model.storyStore.stories.getValue()) {
            if (Intrinsics.areEqual(story, model.getCurrentStory())) {
                loggedIndex = position;
                break;
            }
            position++;
        }
        loggingService.log(model.getClass().getSimpleName() + ": onRequestFinish, storyIndex = " + loggedIndex + ", storyId = " + model.getCurrentStory().getId(), "ReelKit");
        MutableSharedFlow requests = model.finishRequests;
        int finishIndex = -1;
        position = 0;
        for (Story story : model.storyStore.stories.getValue()) {
            if (Intrinsics.areEqual(story, model.getCurrentStory())) {
                finishIndex = position;
                break;
            }
            position++;
        }
        String id = model.getCurrentStory().getId();
        Page page = model.getCurrentPage();
        // The play card URI is null when there is no current page.
        Uri playCardUri = page != null ? page.getPlayCardUri() : null;
        requests.tryEmit(new FinishRequest(finishIndex, id, playCardUri, isUserInitiated, closedReason));
    }

    /**
     * Mask 4 marks only analyticsHint as defaulted, so the reason comes from the argument alone. A
     * null reason is then matched against an empty hint.
     */
    public final void requestFinish(boolean isUserInitiated, ClosedReason reason) {
        requestFinish(this, isUserInitiated, reason, null, 4);
    }

    /**
     * The first call builds the store through the analytics initializer; later calls return the
     * same instance.
     */
    public final StoryPagerStore getStoryPagerStore() {
        return (StoryPagerStore) this.analyticsLoader.getValue();
    }

    /** Logs the interaction session that the pager leaves when it stops. */
    public final void saveState() {
        BaseViewModel.getLoggingService().log(getClass().getSimpleName() + ": saveState, session = " + ((InteractionServiceImpl) this.interactionService).sessionHolder.session, "Storyteller", null);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // The service is cast to its implementation to reach the session holder. Any other
        // InteractionService implementation throws ClassCastException here.
        InteractionSessionHolder sessionHolder = ((InteractionServiceImpl) this.interactionService).sessionHolder;
        InteractionSession value = InteractionSession.Companion.getEMPTY$Storyteller_sdk();
        sessionHolder.getClass();
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        // The holder is left with the EMPTY session, so later readers no longer see this pager's
        // session.
        sessionHolder.session = value;
        ((StoryPlaybackControllerImpl) (StoryPlaybackController) this.storyPlaybackLoader.getValue()).events.tryEmit(PlaybackClearedEvent.INSTANCE);
    }

    /**
     * Looks up the page of the current story. The entries map is read under the store's monitor
     * and then searched by story id, not Story equality, taking the first match. Returns null when
     * no entry matches or when the entry has no page state.
     */
    public final Page getCurrentPage() {
        QuizRepository store = this.storyStore;
        Map entries;
        synchronized (store) {
            entries = store.entries;
        }
        Iterator it = entries.values().iterator();
        StoryEntry storyEntry = null;
        while (it.hasNext()) {
            StoryEntry next = (StoryEntry) it.next();
            if (Intrinsics.areEqual(next.story.getId(), getCurrentStory().getId())) {
                storyEntry = next;
                break;
            }
        }
        Page page = null;
        if (storyEntry != null) {
            MutableStateFlow pageState = storyEntry.pageState;
            if (pageState != null) {
                page = (Page) pageState.getValue();
            }
        }
        return page;
    }

    /**
     * Falls back to Story.EMPTY, so callers such as requestFinish can call getId without a null
     * check.
     */
    public final Story getCurrentStory() {
        Story story = this.storyStore.currentStory.getValue();
        return story == null ? Story.Companion.getEMPTY() : story;
    }

    public final DataSource getDataSource() {
        return this.dataSource;
    }

    public final QuizRepository getStoryStore() {
        return this.storyStore;
    }

    public final MutableStateFlow getRefreshingFlow() {
        return this.refreshingFlow;
    }

    public final MutableStateFlow getLoadingFlow() {
        return this.loadingFlow;
    }

    /**
     * Collection runs in the view model scope and stops when the model is cleared. Calling this
     * again starts a second collector alongside the first.
     */
    public final void collectScreenEvents() {
        FlowKt.launchIn(FlowKt.onEach(this.screenEventsFlow.events, new ScreenEventsAction(this, null)), ViewModelKt.getViewModelScope(this));
    }
}
