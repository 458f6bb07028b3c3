/*
 * Drives a single clip page. The clip's data flow, the visibility flag and the pager's paused flag
 * combine into active, and active combines with the page's own paused flag into shouldPlay; both
 * start false and are collected eagerly. Unless the page is a preview, collectors in the view
 * model scope feed active, player state, clip data and shouldPlay to handler objects. CTA taps and
 * playback toggles first send an analytics event, with one path for ordinary clips and one for
 * ads, then open the clip's link or flip paused. When the model is cleared it removes itself from
 * the preload registry's listeners.
 */
package com.torsano.ui.pager;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelKt;

import com.torsano.analytics.AdClipTracker;
import com.torsano.analytics.AdEventSink;
import com.torsano.analytics.ClipActivityTracker;
import com.torsano.analytics.ClipAnalytics;
import com.torsano.analytics.ClipEventSink;
import com.torsano.analytics.PageStateHolder;
import com.torsano.clips.Clip;
import com.torsano.clips.ClipAd;
import com.torsano.clips.ClipCategory;
import com.torsano.common.BaseViewModel;
import com.torsano.common.LinkNavigator;
import com.torsano.common.LinkNavigatorImpl;
import com.torsano.common.LinkRequest;
import com.torsano.common.PlayStoreIntents;
import com.torsano.extensions.UriExtensions;
import com.torsano.common.WebLinkManager;
import com.torsano.container.ScopeContainer;
import com.torsano.data.ClipDataFlow;
import com.torsano.scope.ControllerScope;
import com.torsano.domain.entities.CategoryDetail;
import com.torsano.domain.entities.UserActivity;
import com.squareup.picasso.Picasso;
import com.torsano.player.StorytellerPlayer;
import com.torsano.preload.PollEventListener;
import com.torsano.preload.VideoPreloadRegistry;
import com.torsano.preload.VideoPreloadService;
import com.torsano.tracking.AdTrackingEvent;
import com.torsano.viewmodels.ClipActiveChangeHandler;
import com.torsano.viewmodels.ClipActiveChangesFlow;
import com.torsano.viewmodels.ClipActiveCombiner;
import com.torsano.viewmodels.ClipActiveHandler;
import com.torsano.viewmodels.ClipActiveTrackingHandler;
import com.torsano.viewmodels.ClipDataHandler;
import com.torsano.viewmodels.ClipNavigatorProvider;
import com.torsano.viewmodels.ClipPlaybackCombiner;
import com.torsano.viewmodels.ClipPlaybackHandler;
import com.torsano.viewmodels.ClipPlayerStateHandler;
import com.torsano.viewmodels.ClipStartupTask;
import com.torsano.viewmodels.ClipTrackerProvider;
import com.torsano.viewmodels.ClipViewModelCompanion;
import com.torsano.viewmodels.ClipVisibilityCombiner;
import com.torsano.viewmodels.PagerPausedFlow;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ClipViewModel extends BaseViewModel implements LifecycleObserver, PollEventListener {

  public static final ClipViewModelCompanion Companion = new ClipViewModelCompanion();
  public Job job;

  public final Clip clip;
  public final boolean preview;
  public final ControllerScope scope;
  public final Picasso picasso;

  public final VideoPreloadService videoPreloadService;

  public final WebLinkManager webLinkManager;

  public final StorytellerPlayer storytellerPlayer;
  public final PageStateHolder pageStateHolder;

  public final MutableStateFlow sharedState;

  public final Lazy linkNavigator;

  public final Lazy activityTracker;
  public final MutableStateFlow selection;
  public final MutableStateFlow visible;

  public final MutableStateFlow paused;

  public final MutableStateFlow openingLink;
  /**
   * Fixed at construction: true only when the caption has at least one character.
   */
  public final boolean hasCaption;

  public final MutableStateFlow showingOverlay;

  public final MutableStateFlow showingCaption;
  public final StateFlow active;

  public final StateFlow shouldPlay;
  public final MutableStateFlow pendingEvent;
  public final LinkedHashMap eventCache;

  public ClipViewModel(Clip clip, boolean isPreview, ClipPagerViewModel clipPagerViewModel, ControllerScope scope, Picasso picasso, VideoPreloadService videoPreloadService, WebLinkManager webLinkManager, StorytellerPlayer storytellerPlayer) {
    this.clip = clip;
    this.preview = isPreview;
    this.scope = scope;
    this.picasso = picasso;
    this.videoPreloadService = videoPreloadService;
    this.webLinkManager = webLinkManager;
    this.storytellerPlayer = storytellerPlayer;
    // Both stores come from the scope cast to ScopeContainer, so a scope of another type fails
    // here with a ClassCastException.
    this.pageStateHolder = ((ScopeContainer) scope).pageStateHolder();
    this.sharedState = ((ScopeContainer) scope).sharedStateStore().state();
    this.linkNavigator = LazyKt.lazy(new ClipNavigatorProvider(this));
    this.activityTracker = LazyKt.lazy(new ClipTrackerProvider(this));
    this.selection = StateFlowKt.MutableStateFlow(null);
    Boolean valueOf = Boolean.FALSE;
    this.visible = StateFlowKt.MutableStateFlow(valueOf);
    this.paused = StateFlowKt.MutableStateFlow(valueOf);
    this.openingLink = StateFlowKt.MutableStateFlow(valueOf);
    this.hasCaption = this.clip.caption().length() > 0;
    this.showingOverlay = StateFlowKt.MutableStateFlow(valueOf);
    this.showingCaption = StateFlowKt.MutableStateFlow(valueOf);
    ((ScopeContainer) this.scope).preloadStore().get();
    ClipDataFlow repository =
        ((ScopeContainer) this.scope).clipDataProviders().forClip(clip.id());
    MutableStateFlow paused = clipPagerViewModel.getPaused();
    // Wraps the pager-wide paused flag, so pausing the pager reaches every clip model built from
    // the same ClipPagerViewModel.
    PagerPausedFlow pagerPausedFlow = new PagerPausedFlow(paused, this);
    // combine emits only after the repository, visible and pagerPausedFlow have each emitted once,
    // so active keeps its false start value until all three have.
    Flow clipStateFlow = FlowKt.combine(
        FlowKt.combine(repository, getVisible(), new ClipVisibilityCombiner(null)), pagerPausedFlow,
        new ClipActiveCombiner(null));
    CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
    SharingStarted policy = SharingStarted.Companion.getEagerly();
    this.active = FlowKt.stateIn(clipStateFlow, viewModelScope, policy, valueOf);
    // shouldPlay joins active with this page's own paused flag, which togglePlayback flips, and
    // starts false like active.
    this.shouldPlay = FlowKt.stateIn(
        FlowKt.combine(this.active, getPaused(), new ClipPlaybackCombiner(null)),
        ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), valueOf);
    this.pendingEvent = StateFlowKt.MutableStateFlow(null);
    this.eventCache = new LinkedHashMap<>();
    // Launched for previews as well, unlike the collectors below.
    BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClipStartupTask(this, null));
    // Previews only render; they never collect playback or tracking state.
    if (!this.preview) {
      FlowKt.launchIn(FlowKt.onEach(new ClipActiveChangesFlow(this.active), new ClipActiveChangeHandler(this, null)),
          ViewModelKt.getViewModelScope(this));
      // ClipActiveHandler and ClipActiveTrackingHandler collect active in separate coroutines, so
      // neither is guaranteed to see a value before the other.
      FlowKt.launchIn(FlowKt.onEach(this.active, new ClipActiveHandler(this, null)), ViewModelKt.getViewModelScope(this));
      // The combiner itself is the handler here: launchIn collects the combined flow, so it runs
      // for every new pair of active and player state.
      FlowKt.launchIn(FlowKt.combine(this.active, this.storytellerPlayer.stateFlow(), new ClipPlayerStateHandler(this, null)),
          ViewModelKt.getViewModelScope(this));
      FlowKt.launchIn(FlowKt.onEach(repository, new ClipDataHandler(this, null)), ViewModelKt.getViewModelScope(this));
      FlowKt.launchIn(FlowKt.onEach(this.shouldPlay, new ClipPlaybackHandler(this, null)), ViewModelKt.getViewModelScope(this));
      FlowKt.launchIn(FlowKt.onEach(this.active, new ClipActiveTrackingHandler(this, null)), ViewModelKt.getViewModelScope(this));
    }
  }

  /**
   * Picks the branch from the ordinal of action.type: 0 opens the target through webLinkManager
   * with actionId, 1 starts a VIEW intent for the target URI in a new task, 2 sends a LinkRequest
   * to the navigator, and 3 starts a Play Store intent, but only when payload is also non-null. A
   * null target or any other ordinal starts nothing.
   */
  public final void openLink(ClipAd action, String actionId) {
    getLoggingService().log("ClipViewModel: openLink, action = " + action, "Storyteller");
    int ordinal = action.type.ordinal();
    if (ordinal != 0) {
      if (ordinal != 1) {
        if (ordinal != 2) {
          if (ordinal == 3 && action.payload != null) {
            String target = action.target;
            if (target != null) {
              WebLinkManager manager = this.webLinkManager;
              Intent intent = PlayStoreIntents.create(WebLinkManager.Companion, manager.context, target);
              manager.context.startActivity(intent);
            }
          }
        } else if (action.target != null) {
          LinkNavigator value =
              (LinkNavigator) this.linkNavigator.getValue();
          String target = action.target;
          // Assumes the navigator from the lazy provider is a LinkNavigatorImpl, whose requests
          // flow receives the request through tryEmit.
          LinkNavigatorImpl navigator = (LinkNavigatorImpl) value;
          navigator.requests.tryEmit(new LinkRequest(target));
        }
      } else {
        String target = action.target;
        if (target != null) {
          WebLinkManager manager = this.webLinkManager;
          Intent intent =
              new Intent().setAction("android.intent.action.VIEW").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(UriExtensions.uriFromString(target));
          manager.context.startActivity(intent);
        }
      }
    } else {
      String target = action.target;
      if (target != null) {
        this.webLinkManager.openLink(target,
            actionId, true);
      }
    }
    // Runs after every branch, even one that opened nothing, and so undoes the true set in
    // onCtaClicked.
    this.openingLink.setValue(Boolean.FALSE);
  }

  /**
   * With no action on the clip it returns before setting openingLink or tracking anything.
   * Otherwise the tap is tracked first and the link opened after, with dataSourceId passed to
   * openLink as its actionId.
   */
  public final void onCtaClicked(String dataSourceId) {
    if (this.clip.action == null) {
      return;
    }
    this.openingLink.setValue(Boolean.TRUE);
    ClipActivityTracker tracker = getActivityTracker();
    // The event describes the tracker's current clip, which is read from the tracker rather than
    // taken from this.clip.
    Clip value = tracker.currentClip().getValue();
    if (!value.isAd) {
      ClipEventSink sink = tracker.clipEvents;
      int position = tracker.positionOf(value);
      String screenId = tracker.collection;
      ClipAnalytics clipAnalytics =
          (ClipAnalytics) sink;
      clipAnalytics.trackCtaTapped(value, position, true, screenId);
    } else {
      AdEventSink sink = tracker.adEvents;
      String advertiserName = value.name;
      String adText = value.adId;
      // A missing ad id becomes "" so the event's ad text is never null.
      if (adText == null) {
        adText = "";
      }
      boolean clickable = value.clickable;

      ClipAd adItem = value.action;
      // The action's label fills the slot named url, and its target fills the actionId slot.
      String url = adItem == null ? null : adItem.label;
      ClipAd actionItem = value.action;
      String actionId = actionItem == null ? null : actionItem.target;
      String screenId = tracker.collection;
      AdClipTracker adClipTracker =
          (AdClipTracker) sink;
      // Kotlin default-argument constructor: the two ints are the default masks.
      adClipTracker.track(new UserActivity(0L, UserActivity.EventType.AD_ACTION_BUTTON_TAPPED, null, null, null, null, null, null, null, null, null, null,
          Boolean.valueOf(clickable), actionId, url, null, null, null, "video", null, null, null, null, null, null, null,
          null, null, null, null, null, adText, advertiserName, "clips", null, null, null, null, null, null, null, null, screenId,
          null, null, false, null));
    }
    ClipAd action = this.clip.action;
    if (action != null) {
      openLink(action, dataSourceId);
    }
  }

  /**
   * The tracker is created on first use, from a CTA tap, a playback toggle or a handler.
   */
  public final ClipActivityTracker getActivityTracker() {
      return (ClipActivityTracker) this.activityTracker.getValue();
  }

  public final MutableStateFlow getVisible() {
    return this.visible;
  }

  public final MutableStateFlow getPaused() {
    return this.paused;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public final void onPause() {
    // visible feeds active through ClipVisibilityCombiner, so lifecycle changes reach the playback
    // collectors through that flow.
    this.visible.setValue(Boolean.FALSE);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public final void onResume() {
    this.visible.setValue(Boolean.TRUE);
  }

  /**
   * When the clip disables pausing, nothing changes and no event is sent. Otherwise the new value
   * of paused decides which events go out: for example, paused false gives playing true, paused
   * becomes true, and PAUSED_CLIP or PAUSED_AD_PAGE is tracked.
   */
  public final void togglePlayback() {
    if (this.clip.pauseDisabled) {
      return;
    }
    // Holds the inverse of the current paused value, that is, the value paused takes next.
    boolean playing = !((Boolean) this.paused.getValue());
    this.paused.setValue(Boolean.valueOf(playing));
    if (playing) {
      ClipActivityTracker tracker = getActivityTracker();
      Clip value = tracker.currentClip().getValue();
      if (!value.isAd) {
        ClipEventSink sink = tracker.clipEvents;
        int position = tracker.positionOf(value);
        String screenId = tracker.collection;
        ClipAnalytics clipAnalytics =
            (ClipAnalytics) sink;
        UserActivity.EventType eventType = UserActivity.EventType.PAUSED_CLIP;
        String clipId = value.clipId;
        String id = value.name;
        // Sized to the category count when categories is a collection, else to 10, then filled
        // with one CategoryDetail per category.
        ArrayList categoryDetails = new ArrayList(CollectionsKt.collectionSizeOrDefault(value.categories, 10));
        for (ClipCategory category : (Iterable<ClipCategory>) value.categories) {
          categoryDetails.add(new CategoryDetail(category));
        }
        // The ordinary-clip pause event carries the clip id, name, position, tags, screen id and
        // category details.
        clipAnalytics.track(new UserActivity(0L, eventType, null, null, null, null, null, null, null, clipId, id, Integer.valueOf(position), null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, value.tags, screenId, null, categoryDetails,
                false, null));
      } else {
        AdEventSink sink = tracker.adEvents;
        String id = value.name;
        String adText = value.adId;
        // Ad events also record the tracker's current playback position.
        Long watchPosition = tracker.playbackPosition.current();
        boolean clickable = value.clickable;

        ClipAd adItem = value.action;
        String str = adItem == null ? null : adItem.label;
        ClipAd actionItem = value.action;
        String actionId = actionItem == null ? null : actionItem.target;
        String screenId = tracker.collection;
        List trackingPixels = value.trackingPixels;
        AdClipTracker adClipTracker =
            (AdClipTracker) sink;
        adClipTracker.track(new UserActivity(0L, UserActivity.EventType.PAUSED_AD_PAGE, null, null, null, null, null, null, null, null, null, null,
                Boolean.valueOf(clickable), actionId, str, null, null, null, "video", null, null, null, null, null, watchPosition, null, null,
                null, null, null, null, adText, id, "clips", null, null, null, null, null, null, null, null, screenId, null,
                null, false, null));

        // The ad's tracking pixels are sent after the activity event, with the same PAUSED_AD_PAGE
        // kind.
        adClipTracker.trackPixels(AdTrackingEvent.PAUSED_AD_PAGE, trackingPixels);
      }
    } else {
      // The resume path sends the same fields as the pause path but with the RESUMED_ event kinds.
      ClipActivityTracker tracker = getActivityTracker();
      Clip value = tracker.currentClip().getValue();
      if (!value.isAd) {
        ClipEventSink sink = tracker.clipEvents;
        int position = tracker.positionOf(value);
        String screenId = tracker.collection;
        ClipAnalytics clipAnalytics =
            (ClipAnalytics) sink;
        UserActivity.EventType eventType = UserActivity.EventType.RESUMED_CLIP;
        String clipId = value.clipId;
        String id = value.name;
        ArrayList categoryDetails = new ArrayList(CollectionsKt.collectionSizeOrDefault(value.categories, 10));
        for (ClipCategory category : (Iterable<ClipCategory>) value.categories) {
          categoryDetails.add(new CategoryDetail(category));
        }
        clipAnalytics.track(new UserActivity(0L, eventType, null, null, null, null, null, null, null, clipId, id, Integer.valueOf(position), null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, value.tags, screenId, null, categoryDetails,
                false, null));
      } else {
        AdEventSink sink = tracker.adEvents;
        String id = value.name;
        String adText = value.adId;
        Long watchPosition = tracker.playbackPosition.current();
        boolean clickable = value.clickable;

        ClipAd adItem = value.action;
        String str = adItem == null ? null : adItem.label;
        ClipAd actionItem = value.action;
        String actionId = actionItem == null ? null : actionItem.target;
        String screenId = tracker.collection;
        List trackingPixels = value.trackingPixels;
        AdClipTracker adClipTracker =
            (AdClipTracker) sink;
        adClipTracker.track(new UserActivity(0L, UserActivity.EventType.RESUMED_AD_PAGE, null, null, null, null, null, null, null, null, null, null,
                Boolean.valueOf(clickable), actionId, str, null, null, null, "video", null, null, null, null, null, watchPosition, null, null,
                null, null, null, null, adText, id, "clips", null, null, null, null, null, null, null, null, screenId, null,
                null, false, null));

        // Resume pixels come from the ad's same trackingPixels list, sent under RESUMED_AD_PAGE.
        adClipTracker.trackPixels(AdTrackingEvent.RESUMED_AD_PAGE, trackingPixels);
      }
    }
  }

  /**
   * Unregisters this model as a poll listener, casting the service to VideoPreloadRegistry, so no
   * poll event reaches it after clearing.
   */
  @Override
  public final void onCleared() {
    super.onCleared();
    ((VideoPreloadRegistry) this.videoPreloadService).removeListener(this);
  }
}
