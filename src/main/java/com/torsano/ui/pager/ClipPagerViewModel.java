/*
 * Holds the shared state of a clip pager. A lazily built paging source becomes the clip list, and
 * the current clip and pager state come from the controller scope's container. These are combined
 * into an index flow and a de-duplicated UI state flow, and every flow is collected eagerly in the
 * view model scope. The constructor must assign the lazy fields before it builds any flow, because
 * getPagingSource and getScopeFlow read them. Lifecycle callbacks flip the resumed flag, per-clip
 * view models read the paused flag, and screen events are handled from construction onward.
 */
package com.torsano.ui.pager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelKt;

import com.torsano.analytics.ClipActivityTracker;
import com.torsano.clips.ClipDefaults;
import com.torsano.common.BaseViewModel;
import com.torsano.container.ScopeContainer;
import com.torsano.data.PagerState;
import com.torsano.scope.ControllerScope;
import com.torsano.events.ScreenEventsSource;
import com.torsano.clips.Clip;
import java.util.List;
import com.torsano.ui.list.controller.ClipsControllerManager;
import com.torsano.viewmodels.ClipIndexCombiner;
import com.torsano.viewmodels.ClipPagerDelegateProvider;
import com.torsano.viewmodels.ClipPagerPagingSourceProvider;
import com.torsano.viewmodels.ClipPagerScopeFlowProvider;
import com.torsano.viewmodels.ClipPagerTrackerProvider;
import com.torsano.viewmodels.ClipPagerViewModelCompanion;
import com.torsano.viewmodels.InitialPagerState;
import com.torsano.viewmodels.PagerStateCombiner;
import com.torsano.viewmodels.PagerStateTransform;
import com.torsano.viewmodels.PagingSourceFlow;
import com.torsano.viewmodels.ScreenEventHandler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ClipPagerViewModel extends BaseViewModel implements LifecycleObserver {
  public static final ClipPagerViewModelCompanion Companion = new ClipPagerViewModelCompanion();
  public final ControllerScope scope;

  public final ScreenEventsSource screenEventsFlow;

  public final MutableStateFlow paused;

  /**
   * Built on the first getTracker call, which at the latest happens at the end of the constructor,
   * where the collection name is set on it.
   */
  public final Lazy trackerLazy = LazyKt.lazy(new ClipPagerTrackerProvider(this));

  public final Lazy scopeFlowLazy;

  public final Lazy pagingSourceLazy;

  public final StateFlow pagingItems;

  public final PagerState pagerState;

  public final StateFlow<Clip> currentClip;

  public final StateFlow clipStates;

  public final StateFlow pagerUiState;
  public final MutableStateFlow resumed;

  public final Lazy delegateLazy = LazyKt.lazy(new ClipPagerDelegateProvider(this));

  /** Asks the player to close (with a ClosedReason or null). */
  public final MutableSharedFlow exitEvents = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);

  /**
   * The buffer holds 8192 events and drops the oldest when full, so emitters never suspend and
   * tryEmit always succeeds.
   */
  public final MutableSharedFlow pagerEvents = SharedFlowKt.MutableSharedFlow(0, 8192, BufferOverflow.DROP_OLDEST);

  public ClipPagerViewModel(
      String collection, ControllerScope scope, ScreenEventsSource screenEventsFlow,
      ClipsControllerManager clipsControllerManager) {
    this.scope = scope;
    this.screenEventsFlow = screenEventsFlow;
    // Both lazy fields are assigned here, before the stateIn calls below read them through the
    // getters; moving these lines later would make those getters dereference a null field.
    this.scopeFlowLazy = LazyKt.lazy(new ClipPagerScopeFlowProvider(this));
    this.pagingSourceLazy = LazyKt.lazy(new ClipPagerPagingSourceProvider(this));
    // Eager sharing starts collecting at once in viewModelScope, and getClips reports an empty
    // list until the paging source first emits.
    this.pagingItems = FlowKt.stateIn(new PagingSourceFlow(getPagingSource()), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), CollectionsKt.emptyList());
    // Assumes the scope is a ScopeContainer; any other ControllerScope fails here with a
    // ClassCastException.
    this.pagerState = ((ScopeContainer) scope).pagerState();
    Flow clipStatesFlow = ((ScopeContainer) scope).currentClipStore().clip();
    CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
    SharingStarted policy = SharingStarted.Companion.getEagerly();
    // Until the clip store first emits, readers of currentClip see ClipDefaults.empty() rather
    // than null.
    this.currentClip = FlowKt.stateIn(clipStatesFlow, viewModelScope, policy, ClipDefaults.empty());
    FlowKt.stateIn(getScopeFlow(), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), CollectionsKt.emptyList());
    // combine waits until both the current clip and the scope flow have emitted once, so
    // clipStates stays -1 until then.
    this.clipStates = FlowKt.stateIn(
        FlowKt.combine(this.currentClip, getScopeFlow(), new ClipIndexCombiner(null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), -1);
    // The three sources are combined through PagerStateCombiner, and an emission whose
    // PagerStateTransform key equals the previous one is dropped; InitialPagerState is the value
    // before the first combined emission.
    this.pagerUiState = FlowKt.stateIn(
        FlowKt.distinctUntilChangedBy(
            FlowKt.combine(getScopeFlow(), getPagingSource(), this.currentClip, new PagerStateCombiner(this, null)), new PagerStateTransform(null)),
        ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), InitialPagerState.INSTANCE);
    this.resumed = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    this.paused = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    getTracker().setCollection(collection);
    // Runs last, once every flow field is in place, because the handler receives this view model.
    collectScreenEvents();
  }

  public final ClipActivityTracker getTracker() {
      return (ClipActivityTracker) this.trackerLazy.getValue();
  }

  public final StateFlow<Clip> getCurrentClip() {
    return this.currentClip;
  }

  public final StateFlow<List<Clip>> getClips() {
    return this.pagingItems;
  }

  public final StateFlow getClipStates() {
    return this.clipStates;
  }

  public final StateFlow getPagingSource() {
    return (StateFlow) this.pagingSourceLazy.getValue();
  }

  public final Flow getScopeFlow() {
    return (Flow) this.scopeFlowLazy.getValue();
  }

  /**
   * Only called when this model is registered as a lifecycle observer; it clears resumed and
   * leaves paused unchanged.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public final void onPause() {
    this.resumed.setValue(Boolean.FALSE);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public final void onResume() {
    this.resumed.setValue(Boolean.TRUE);
  }

  public final MutableStateFlow getPaused() {
    return this.paused;
  }

  /**
   * Each call launches another collector that lives as long as viewModelScope, so a second call
   * would make each screen event reach ScreenEventHandler twice.
   */
  public final void collectScreenEvents() {
    FlowKt.launchIn(FlowKt.onEach(this.screenEventsFlow.events, new ScreenEventHandler(this, null)),
        ViewModelKt.getViewModelScope(this));
  }
}
