/*
 * The view model for a video page. On construction it starts an activity tracker and creates
 * mutable flows for loading, playing, buffering, fullscreen and error state, each with an initial
 * value. It merges the base combined flow with the story's selected and visible flags into an
 * eagerly shared page state. It then launches collectors on that state, on the combined flow, on
 * the story state and on the player's playback state, all in the view model scope. The playing
 * flow is what the base class gets as content, and clearing the view model detaches it from the
 * preload service as a listener.
 */
package com.torsano.ui.pager.pages;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelKt;

import com.torsano.scope.ControllerScope;
import com.torsano.logging.LoggingService;
import com.torsano.preload.PollEventListener;
import com.torsano.preload.VideoPreloadService;
import com.torsano.preload.VideoPreloadRegistry;
import com.torsano.player.StorytellerPlayer;
import com.squareup.picasso.Picasso;
import com.torsano.ui.pager.StoryPagerViewModel;
import com.torsano.ui.pager.StoryViewModel;
import com.torsano.data.DataSource;
import com.torsano.analytics.VideoActivityTracker;
import com.torsano.viewmodel.VideoViewModelCompanion;
import com.torsano.viewmodel.VideoStateCombiner;
import com.torsano.viewmodel.VideoLifecycleCollector;
import com.torsano.viewmodel.PlaybackStateCollector;
import com.torsano.viewmodel.SectionCollector;
import com.torsano.viewmodel.ErrorCollector;
import com.torsano.viewmodel.PlayerStateCollector;
import com.torsano.viewmodel.ViewedSectionsCollector;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Job;
import java.util.LinkedHashMap;


public final class VideoViewModel extends BasePageViewModel implements PollEventListener {
    public static final VideoViewModelCompanion Companion = new VideoViewModelCompanion();
    public final StateFlow pageStateFlow;
    public final MutableStateFlow bufferingState;
    public final MutableStateFlow fullscreenState;
    public final MutableStateFlow errorState;
    public final Picasso picasso;
    public final MutableStateFlow loadingState;
    public final MutableStateFlow playingState;
    public final LoggingService loggingService;
    public final StorytellerPlayer storytellerPlayer;
    public Job playbackJob;
    public final VideoPreloadService videoPreloadService;
    /**
     * This is insertion-ordered, so iteration follows the order in which sections were first put
     * in.
     */
    public final LinkedHashMap viewedSections;

    public VideoViewModel(DataSource dataSource, StoryViewModel storyViewModel, StoryPagerViewModel storyPagerViewModel,
                          String storyId, String pageId, ControllerScope scope,
                          Picasso picasso, VideoPreloadService videoPreloadService,
                          StorytellerPlayer storytellerPlayer, LoggingService loggingService) {
        super(dataSource, storyViewModel, storyId, pageId, scope, storytellerPlayer);
        this.picasso = picasso;
        this.videoPreloadService = videoPreloadService;
        this.storytellerPlayer = storytellerPlayer;
        this.loggingService = loggingService;
        this.loadingState = StateFlowKt.MutableStateFlow(null);
        // The tracker is started right away, and no reference to it is kept.
        new VideoActivityTracker(getStateHolder(), storytellerPlayer, getStory(), getStoryIndex(), getPage(), ViewModelKt.getViewModelScope(this)).start();
        this.playingState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.bufferingState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.fullscreenState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        // This starts at FALSE and is shared eagerly. It is re-evaluated whenever the combined,
        // selected or visible flow emits.
        this.pageStateFlow = FlowKt.stateIn(
            FlowKt.combine(
                getCombinedFlow(),
                storyViewModel.getIsSelectedFlow(), storyViewModel.getIsVisibleFlow(),
                new VideoStateCombiner(null)
            ),
            ViewModelKt.getViewModelScope(this),
            SharingStarted.Companion.getEagerly(),
            Boolean.FALSE
        );
        // The error flow starts as null and the viewed-sections map starts empty. Both are set
        // before the collectors below are launched.
        this.errorState = StateFlowKt.MutableStateFlow(null);
        this.viewedSections = new LinkedHashMap();
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VideoLifecycleCollector(this, null));
        // mapLatest cancels the collector's work for an older page state as soon as a newer one
        // arrives, so only the latest state's handling runs to the end.
        FlowKt.launchIn(FlowKt.mapLatest(this.pageStateFlow, new PlaybackStateCollector(this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(getCombinedFlow(), new SectionCollector(this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(getStoryStateFlow(), new ErrorCollector(this, null)), ViewModelKt.getViewModelScope(this));
        // flowCombine emits only after both inputs have emitted once, and then again on each
        // change of either one.
        FlowKt.launchIn(FlowKt.flowCombine(getCombinedFlow(), storytellerPlayer.getPlaybackStateFlow(), new PlayerStateCollector(this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(getCombinedFlow(), new ViewedSectionsCollector(this, null)), ViewModelKt.getViewModelScope(this));
    }

    /**
     * The base cleanup runs first, then this object is removed as a listener. The cast requires
     * the preload service to be a VideoPreloadRegistry.
     */
    @Override
    public final void onCleared() {
        super.onCleared();
        ((VideoPreloadRegistry) this.videoPreloadService).removeListener(this);
    }

    /**
     * This runs on each ON_RESUME of a lifecycle this object observes. It marks the page read
     * through the data source's quiz repository.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onMarkPageAsRead() {
        dataSource.getQuizRepository().markAsRead(storyId, pageId);
    }

    @Override
    public final StateFlow getContentFlow() {
        // The playing flow starts as FALSE, so the base class sees "not playing" until it changes.
        return this.playingState;
    }
}
