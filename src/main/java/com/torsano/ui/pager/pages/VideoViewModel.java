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
import com.torsano.picasso.v;
import com.torsano.ui.pager.StoryPagerViewModel;
import com.torsano.ui.pager.StoryViewModel;
import com.torsano.data.DataSource;
import com.torsano.playback.VideoPlaybackInitializer;
import com.torsano.viewmodel.VideoViewModelCompanion;
import com.torsano.viewmodel.VideoStateCombiner;
import com.torsano.viewmodel.VideoLifecycleCollector;
import com.torsano.viewmodel.PlaybackStateCollector;
import com.torsano.viewmodel.SectionCollector;
import com.torsano.viewmodel.ErrorCollector;
import com.torsano.viewmodel.PlayerStateCollector;
import com.torsano.viewmodel.ViewedSectionsCollector;

import java.util.LinkedHashMap;

import k.a.f3.f0;
import k.a.f3.f_2;
import k.a.f3.i0;
import k.a.f3.k0;
import k.a.i_2;
import k.a.x1;

/**
 * View model for one video page. It is also a PollEventListener and is removed from the preload
 * registry when cleared.
 */
public final class VideoViewModel extends BasePageViewModel implements PollEventListener {
    public static final VideoViewModelCompanion Companion = new VideoViewModelCompanion();
    public final i0 pageStateFlow;
    public final k.a.f3.v bufferingState;
    public final k.a.f3.v fullscreenState;
    public final k.a.f3.v errorState;
    public final v picasso;
    public final k.a.f3.v loadingState;
    public final k.a.f3.v playingState;
    public final LoggingService loggingService;
    public final StorytellerPlayer storytellerPlayer;
    public x1 playbackJob;
    public final VideoPreloadService videoPreloadService;
    public final LinkedHashMap viewedSections;

    public VideoViewModel(DataSource dataSource, StoryViewModel storyViewModel, StoryPagerViewModel storyPagerViewModel,
                          String storyId, String pageId, ControllerScope scope,
                          v picasso, VideoPreloadService videoPreloadService,
                          StorytellerPlayer storytellerPlayer, LoggingService loggingService) {
        super(dataSource, storyViewModel, storyId, pageId, scope, storytellerPlayer);
        this.picasso = picasso;
        this.videoPreloadService = videoPreloadService;
        this.storytellerPlayer = storytellerPlayer;
        this.loggingService = loggingService;
        this.loadingState = k0.a(null);
        // Playback setup starts from the constructor in the view model scope, before the state
        // fields below are assigned.
        new VideoPlaybackInitializer(getStateHolder(), storytellerPlayer, getStory(), getStoryIndex(), getPage(), ViewModelKt.getViewModelScope(this)).start();
        this.playingState = k0.a(Boolean.FALSE);
        this.bufferingState = k0.a(Boolean.FALSE);
        this.fullscreenState = k0.a(Boolean.FALSE);
        // Page state combines the combined flow with whether this story is selected and visible.
        this.pageStateFlow = f_2.H(
            f_2.j(
                getCombinedFlow(),
                storyViewModel.getIsSelectedFlow(), storyViewModel.getIsVisibleFlow(),
                new VideoStateCombiner(null)
            ),
            ViewModelKt.getViewModelScope(this),
            f0.a.a(),
            Boolean.FALSE
        );
        this.errorState = k0.a(null);
        this.viewedSections = new LinkedHashMap();
        // Every final field is set by this point, so collectors handed this view model never see
        // one unset.
        i_2.d(ViewModelKt.getViewModelScope(this), null, null, new VideoLifecycleCollector(this, null), 3, null);
        f_2.z(f_2.E(this.pageStateFlow, new PlaybackStateCollector(this, null)), ViewModelKt.getViewModelScope(this));
        f_2.z(f_2.E(getCombinedFlow(), new SectionCollector(this, null)), ViewModelKt.getViewModelScope(this));
        f_2.z(f_2.E(getStoryStateFlow(), new ErrorCollector(this, null)), ViewModelKt.getViewModelScope(this));
        // Reacts to both the page data and the player's own playback state.
        f_2.z(f_2.w(getCombinedFlow(), storytellerPlayer.getPlaybackStateFlow(), new PlayerStateCollector(this, null)), ViewModelKt.getViewModelScope(this));
        f_2.z(f_2.E(getCombinedFlow(), new ViewedSectionsCollector(this, null)), ViewModelKt.getViewModelScope(this));
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        ((VideoPreloadRegistry) this.videoPreloadService).removeListener(this);
    }

    /**
     * Runs on every resume, so the same page may be marked read more than once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onMarkPageAsRead() {
        dataSource.readTracker.markAsRead(storyId, pageId);
    }

    /**
     * The content flow of a video page is its playing state.
     */
    @Override
    public final i0 getContentFlow() {
        return this.playingState;
    }
}
