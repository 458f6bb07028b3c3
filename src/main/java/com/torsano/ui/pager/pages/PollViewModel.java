/*
 * Poll page that derives vote, percentage and readiness state and runs optional video and a timed
 * progress controller. Votes come from the store's vote holder for this page id, with an empty
 * holder as fallback. They feed a chain: selection, then raw percentages, then displayed
 * percentages, plus a separate has-voted flow. Readiness comes from image and option loading, or
 * from the player for video polls. It becomes contentFlow, then a shown state with combinedFlow,
 * then start and visible states that also combine the paused and held flows. Jobs and observers
 * launched at the end of the constructor act on these flows.
 */
package com.torsano.ui.pager.pages;

import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelKt;

import com.torsano.analytics.VideoActivityTracker;
import com.torsano.data.DataSource;
import com.torsano.data.PollVoteHolder;
import com.torsano.data.PollVoteHolderFactory;
import com.torsano.pageflow.DisplayedPercentagesFlow;
import com.torsano.pageflow.HasVotedFlow;
import com.torsano.pageflow.PercentagesFlow;
import com.torsano.pageflow.PlayerReadyFlow;
import com.torsano.pageflow.PollActiveHandler;
import com.torsano.pageflow.PollCombinedHandler;
import com.torsano.pageflow.PollContentCombiner;
import com.torsano.pageflow.PollCurrentHandler;
import com.torsano.pageflow.PollLoadJob;
import com.torsano.pageflow.PollPlaybackHandler;
import com.torsano.pageflow.PollReadyCombiner;
import com.torsano.pageflow.PollStartCombiner;
import com.torsano.pageflow.PollStartHandler;
import com.torsano.pageflow.PollTimerListener;
import com.torsano.pageflow.PollVideoJob;
import com.torsano.pageflow.PollViewModelCompanion;
import com.torsano.pageflow.PollVisibleCombiner;
import com.torsano.pageflow.PollVisibleHandler;
import com.torsano.pageflow.PollVoteJob;
import com.torsano.pageflow.PollVotesHandler;
import com.torsano.pageflow.SelectionFlow;
import com.torsano.pageflow.VoteFlow;
import com.squareup.picasso.Picasso;
import com.torsano.player.StorytellerPlayer;
import com.torsano.poll.Poll;
import com.torsano.poll.PollOption;
import com.torsano.preload.VideoPreloadRegistry;
import com.torsano.preload.PreloadListener;
import com.torsano.preload.VideoPreloadService;
import com.torsano.progress.ProgressController;
import com.torsano.scope.ControllerScope;
import com.torsano.storage.VoteStorage;
import com.torsano.ui.pager.StoryViewModel;

import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public class PollViewModel extends BasePageViewModel implements PreloadListener {
    public static final PollViewModelCompanion Companion = new PollViewModelCompanion();
    public final Picasso picasso;
    public final StorytellerPlayer player;
    public final VideoPreloadService videoPreloadService;
    public final VoteStorage voteStorage;
    public final Poll poll;
    /**
     * Same list as poll.getOptions(), kept for direct access.
     */
    public final List options;
    /**
     * Taken from the store's holder for this page when one exists, otherwise from an empty holder.
     */
    public final MutableStateFlow votesFlow;
    public final StateFlow selectionFlow;
    public final StateFlow percentagesFlow;
    public final StateFlow hasVotedFlow;
    /**
     * Starts with no value.
     */
    public final MutableStateFlow pendingVoteFlow;
    public final MutableStateFlow imageLoadedFlow;
    public final ArrayList optionPairs;
    public final MutableStateFlow optionsLoadedFlow;
    public final StateFlow contentFlow;
    public final StateFlow visibleStateFlow;
    public final Uri backgroundUri;
    public final ProgressController videoController;

    public PollViewModel(DataSource dataSource, StoryViewModel storyViewModel, String storyId, String pageId,
            ControllerScope scope, Picasso picasso, StorytellerPlayer storytellerPlayer,
            VideoPreloadService videoPreloadService) {
        super(dataSource, storyViewModel, storyId, pageId, scope, storytellerPlayer);
        this.picasso = picasso;
        player = storytellerPlayer;
        this.videoPreloadService = videoPreloadService;
        voteStorage = new VoteStorage();
        poll = getPage().getEngagementData().getPoll();
        options = poll.getOptions();
        PollVoteHolder voteHolder = getStoryStore().getPollVotes().get(pageId);
        if (voteHolder == null) {
            voteHolder = PollVoteHolderFactory.empty();
        }
        votesFlow = voteHolder.getVotes();
        VoteFlow voteFlow = new VoteFlow(votesFlow, this);
        SelectionFlow selection = new SelectionFlow(voteFlow);
        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
        SharingStarted.Companion sharingStarted = SharingStarted.Companion;
        // Starts at null, meaning no selection until the vote flow emits one.
        selectionFlow = FlowKt.stateIn(selection, viewModelScope, sharingStarted.getEagerly(), null);
        // Raw percentages derived from the selection; the list starts empty.
        StateFlow percentages = FlowKt.stateIn(new PercentagesFlow(selectionFlow, this), ViewModelKt.getViewModelScope(this),
                sharingStarted.getEagerly(), CollectionsKt.emptyList());
        // Displayed percentages derived from the raw ones; this list also starts empty.
        percentagesFlow = FlowKt.stateIn(new DisplayedPercentagesFlow(percentages, this), ViewModelKt.getViewModelScope(this),
                sharingStarted.getEagerly(), CollectionsKt.emptyList());
        // Derived straight from votesFlow and reads false until it emits.
        hasVotedFlow = FlowKt.stateIn(new HasVotedFlow(votesFlow), ViewModelKt.getViewModelScope(this), sharingStarted.getEagerly(),
                Boolean.FALSE);
        pendingVoteFlow = StateFlowKt.MutableStateFlow(null);
        // Video tracking and PollVideoJob are set up only for polls that have video.
        if (poll.hasVideo()) {
            new VideoActivityTracker(getStateHolder(), storytellerPlayer, getStory(), getStoryIndex(), getPage(),
                    ViewModelKt.getViewModelScope(this)).start();
            BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PollVideoJob(this, null));
        }
        FlowKt.launchIn(FlowKt.onEach(getCombinedFlow(), new PollCombinedHandler(this, dataSource, null)),
                ViewModelKt.getViewModelScope(this));
        imageLoadedFlow = StateFlowKt.MutableStateFlow(null);
        Iterable iterable = poll.getOptions();
        // The list is sized to the number of options, with 10 used when the options are not a
        // Collection. Each option becomes a key to value pair in option order.
        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PollOption option : (Iterable<PollOption>) iterable) {
            list.add(TuplesKt.to(option.getKey(), option.getValue()));
        }
        optionPairs = list;
        optionsLoadedFlow = StateFlowKt.MutableStateFlow(null);
        // For image polls, readiness depends on both the image and the options being loaded; both
        // flows start as null.
        Flow readyFlow = FlowKt.flowCombine(imageLoadedFlow, optionsLoadedFlow, new PollReadyCombiner(null));
        // Video polls are ready once the player is
        if (poll.hasVideo()) {
            MutableStateFlow playerReady = player.getReadyFlow();
            readyFlow = new PlayerReadyFlow(playerReady);
        }
        CoroutineScope readyScope = ViewModelKt.getViewModelScope(this);
        SharingStarted.Companion started = SharingStarted.Companion;
        SharingStarted startedStrategy = started.getEagerly();
        Boolean initial = Boolean.FALSE;
        // Reads false until the chosen ready flow reports readiness.
        contentFlow = FlowKt.stateIn(readyFlow, readyScope, startedStrategy, initial);
        // The shown state needs both content readiness and combinedFlow.
        StateFlow shownFlow = FlowKt.stateIn(FlowKt.flowCombine(contentFlow, getCombinedFlow(), new PollContentCombiner(null)),
                ViewModelKt.getViewModelScope(this), started.getEagerly(), initial);
        // Same three inputs as visibleStateFlow, reduced by a different combiner; it drives
        // PollStartHandler.
        StateFlow startFlow = FlowKt.stateIn(FlowKt.combine(shownFlow, storyViewModel.getPausedFlow(), storyViewModel.getHeldFlow(),
                new PollStartCombiner(null)), ViewModelKt.getViewModelScope(this), started.getEagerly(), initial);
        visibleStateFlow = FlowKt.stateIn(FlowKt.combine(shownFlow, storyViewModel.getPausedFlow(), storyViewModel.getHeldFlow(),
                new PollVisibleCombiner(null)), ViewModelKt.getViewModelScope(this), started.getEagerly(), initial);
        FlowKt.launchIn(FlowKt.onEach(getIsCurrentFlow(), new PollCurrentHandler(this, null)), ViewModelKt.getViewModelScope(this));
        // Video polls use the page's play card as the background image; other polls use the poll's
        // own image.
        backgroundUri = poll.hasVideo() ? getPage().getPlayCardUri() : poll.getImageUri();
        // Duration is the page duration times 1000. Unlike the image page, this controller is not
        // started here.
        ProgressController controller = new ProgressController(ViewModelKt.getViewModelScope(this));
        controller.setDuration(getPage().getDuration() * 1000L);
        controller.setListener(new PollTimerListener(storyViewModel, controller, this, pageId));
        videoController = controller;
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PollLoadJob(this, null));
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PollVoteJob(this, null));
        FlowKt.launchIn(FlowKt.onEach(startFlow, new PollStartHandler(this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(votesFlow, new PollVotesHandler(this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(visibleStateFlow, new PollVisibleHandler(this, pageId, null)),
                ViewModelKt.getViewModelScope(this));
        // PollPlaybackHandler is the combine function itself and runs for each pairing of
        // combinedFlow and the player's playback flow.
        FlowKt.launchIn(FlowKt.flowCombine(getCombinedFlow(), player.getPlaybackFlow(), new PollPlaybackHandler(this, null)),
                ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(getIsActiveFlow(), new PollActiveHandler(this, storyViewModel, null)),
                ViewModelKt.getViewModelScope(this));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private final void onMarkPageAsRead() {
        dataSource.getQuizRepository().markAsRead(storyId, pageId);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        ((VideoPreloadRegistry) videoPreloadService).removeListener(this);
    }

    @Override
    public final StateFlow getContentFlow() {
        return contentFlow;
    }

    public final MutableStateFlow getVotesFlow() {
        return votesFlow;
    }

    public final StateFlow getHasVotedFlow() {
        return hasVotedFlow;
    }
}
