/*
 * Image page that runs a timed progress controller and reacts to pager and pause state.
 * Construction sets up a ProgressController lasting the page duration, starts it and attaches
 * ImageTimerListener, then launches ImageLoadJob. It then observes combinedFlow, a combined state
 * of paused, combined, visibleFlow and held, and isActiveFlow. visibleFlow also serves as the
 * content flow, and each resume marks the page as read in the quiz repository.
 */
package com.torsano.ui.pager.pages;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelKt;

import com.torsano.data.DataSource;
import com.torsano.pageflow.ImageActiveHandler;
import com.torsano.pageflow.ImageCombinedHandler;
import com.torsano.pageflow.ImageLoadJob;
import com.torsano.pageflow.ImageStateCombiner;
import com.torsano.pageflow.ImageStateHandler;
import com.torsano.pageflow.ImageTimerListener;
import com.torsano.pageflow.ImageViewModelCompanion;
import com.squareup.picasso.Picasso;
import com.torsano.player.StorytellerPlayer;
import com.torsano.progress.ProgressController;
import com.torsano.scope.ControllerScope;
import com.torsano.ui.pager.StoryViewModel;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ImageViewModel extends BasePageViewModel {
    public static final ImageViewModelCompanion Companion = new ImageViewModelCompanion();
    public final Picasso picasso;
    /**
     * Starts false; it is both the content flow and an input to the combined image state.
     */
    public final MutableStateFlow visibleFlow;
    /**
     * Starts with no value.
     */
    public final MutableStateFlow imageFlow;
    public final ProgressController progressController;

    public ImageViewModel(DataSource dataSource, StoryViewModel storyViewModel, String storyId, String pageId,
            ControllerScope scope, Picasso picasso, StorytellerPlayer storytellerPlayer) {
        super(dataSource, storyViewModel, storyId, pageId, scope, storytellerPlayer);
        this.picasso = picasso;
        visibleFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        imageFlow = StateFlowKt.MutableStateFlow(null);
        ProgressController controller = new ProgressController(ViewModelKt.getViewModelScope(this));
        // Page duration is multiplied by 1000, so a page duration of 5 gives a controller duration
        // of 5000.
        controller.setDuration(getPage().getDuration() * 1000L);
        controller.start();
        controller.setListener(new ImageTimerListener(this, controller, storyViewModel));
        progressController = controller;
        // A cold flow collected only by the ImageStateHandler launched below.
        Flow stateFlow = FlowKt.combine(storyViewModel.getPausedFlow(), getCombinedFlow(), getVisibleFlow(),
                storyViewModel.getHeldFlow(), new ImageStateCombiner(null));
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ImageLoadJob(this, null));
        FlowKt.launchIn(FlowKt.onEach(getCombinedFlow(), new ImageCombinedHandler(this, dataSource, null)),
                ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(stateFlow, new ImageStateHandler(this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(getIsActiveFlow(), new ImageActiveHandler(this, storyViewModel, null)),
                ViewModelKt.getViewModelScope(this));
    }

    /**
     * Runs on every resume, in addition to the base class's onResume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onMarkPageAsRead() {
        dataSource.getQuizRepository().markAsRead(storyId, pageId);
    }

    @Override
    public final StateFlow getContentFlow() {
        return visibleFlow;
    }

    public final MutableStateFlow getVisibleFlow() {
        return visibleFlow;
    }
}
