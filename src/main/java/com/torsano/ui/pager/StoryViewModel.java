/*
 * Drives one story page inside the pager. It looks up its story's entry in the store shared with
 * the parent StoryPagerViewModel and derives page, paused and story flows from that entry. Taps on
 * the action and share buttons become analytics records followed by a link, intent or share. The
 * analytics helper, link navigator and share manager are lazy, so each is built only when a tap
 * first needs it. isSharingFlow tracks sharing: a share tap sets it, onResume clears it, and a
 * collector combines it with the paused flag and current page. Clearing the model unregisters it
 * from the image prefetcher's listeners.
 */
package com.torsano.ui.pager;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.torsano.analytics.ActivityRecorder;
import com.torsano.analytics.ActivityTracker;
import com.torsano.analytics.ActivityTrackerImpl;
import com.torsano.analytics.AdTracker;
import com.torsano.analytics.AdTrackerImpl;
import com.torsano.analytics.StoryPagerStore;
import com.torsano.category.CategoryResolver;
import com.torsano.common.LinkNavigator;
import com.torsano.common.LinkNavigatorImpl;
import com.torsano.common.LinkRequest;
import com.torsano.common.PlayStoreIntents;
import com.torsano.data.PagerState;
import com.torsano.extensions.UriExtensions;
import com.torsano.common.WebLinkManager;
import com.torsano.data.PageRepository;
import com.torsano.data.QuizRepository;
import com.torsano.data.StoryEntry;
import com.torsano.data.StoryEntryDefaults;
import com.torsano.domain.entities.CurrentCategory;
import com.torsano.domain.entities.StoryPlaybackMode;
import com.torsano.domain.entities.UserActivity;
import com.torsano.domain.entities.pages.Page;
import com.torsano.domain.entities.stories.Story;
import com.torsano.download.DownloadService;
import com.torsano.logging.LoggingService;
import com.torsano.pager.AnalyticsHelperInitializer;
import com.torsano.pager.LinkNavigatorInitializer;
import com.torsano.pager.PageFlowMapper;
import com.torsano.pager.PageShareAction;
import com.torsano.pager.PageStateCombiner;
import com.torsano.pager.PageStatusFlow;
import com.torsano.pager.PausedFlowCombiner;
import com.torsano.pager.ShareManagerInitializer;
import com.torsano.pager.SharingPausedCombiner;
import com.torsano.pager.SharingStateAction;
import com.torsano.pager.StoryFlowCombiner;
import com.torsano.pager.StoryViewModelCompanion;
import com.torsano.pager.StoryViewModelStartAction;
import com.torsano.pager.StoryViewModelWhenMappings;
import com.squareup.picasso.Picasso;
import com.torsano.prefetch.ImagePrefetchService;
import com.torsano.prefetch.ImagePrefetchServiceImpl;
import com.torsano.preload.PollEventListener;
import com.torsano.remote.dtos.PageType;
import com.torsano.remote.dtos.ShareMethodDto;
import com.torsano.scope.ControllerScope;
import com.torsano.share.ShareManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StoryViewModel extends ViewModel implements LifecycleObserver, PollEventListener {
    public static final StoryViewModelCompanion Companion = new StoryViewModelCompanion();
    public final ControllerScope scope;
    public final StoryPagerViewModel storyPagerViewModel;
    public final StateFlow pageStateFlow;
    public final Flow pausedFlow;
    public final Flow storyFlow;
    public final MutableStateFlow openRequest;
    public final MutableSharedFlow requests;
    public final MutableStateFlow isSharingFlow;
    public final MutableStateFlow isPausedFlow;
    public final Lazy analyticsHelper;
    public final Lazy linkNavigator;
    public final Lazy shareManager;
    public final boolean isAd;
    public final StoryPlaybackMode storyPlaybackMode;
    public final QuizRepository storyStore;
    public final Picasso picasso;
    public final DownloadService downloadService;
    public final ImagePrefetchService imagePrefetchService;
    public final PageRepository pageRepository;
    public final WebLinkManager webLinkManager;
    /**
     * Entry for this story from the shared store, or an empty default when the id is missing.
     * Every page flow in this class is this entry's pageState, so they all follow the same page.
     */
    public final StoryEntry storyState;
    public final String dataSourceId;
    public final LoggingService loggingService;
    public final PageFlowMapper pageFlowWrapper;
    /**
     * Most recent page-share coroutine. A new share by mapping 2 cancels it before launching
     * another.
     */
    public Job shareJob;
    /**
     * Holds the selected and visible flags exposed by getIsSelectedFlow and getIsVisibleFlow. It
     * is created with the model, so each story page has its own.
     */
    public final PagerState pagerState = new PagerState();
    /**
     * No replay and an 8-slot buffer that drops the oldest. A slow collector sees at most the 8
     * newest events, and emissions made with no collector are lost.
     */
    public final MutableSharedFlow events = SharedFlowKt.MutableSharedFlow(0, 8, BufferOverflow.DROP_OLDEST);
    public final MutableStateFlow heldFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public StoryViewModel(String dataSourceId, String storyId, StoryPagerViewModel storyPagerViewModel, StoryPlaybackMode storyPlaybackMode, ControllerScope scope, Picasso picasso, WebLinkManager webLinkManager, DownloadService downloadService, LoggingService loggingService, ImagePrefetchService imagePrefetchService) {
        super();
        Intrinsics.checkNotNullParameter(dataSourceId, "dataSourceId");
        Intrinsics.checkNotNullParameter(storyId, "storyId");
        Intrinsics.checkNotNullParameter(storyPagerViewModel, "storyPagerViewModel");
        Intrinsics.checkNotNullParameter(storyPlaybackMode, "storyPlaybackMode");
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(picasso, "picasso");
        Intrinsics.checkNotNullParameter(webLinkManager, "webLinkManager");
        Intrinsics.checkNotNullParameter(downloadService, "downloadService");
        Intrinsics.checkNotNullParameter(loggingService, "loggingService");
        Intrinsics.checkNotNullParameter(imagePrefetchService, "imagePrefetchService");
        this.dataSourceId = dataSourceId;
        this.storyPagerViewModel = storyPagerViewModel;
        this.storyPlaybackMode = storyPlaybackMode;
        this.scope = scope;
        this.picasso = picasso;
        this.webLinkManager = webLinkManager;
        this.downloadService = downloadService;
        this.loggingService = loggingService;
        this.imagePrefetchService = imagePrefetchService;
        this.analyticsHelper = LazyKt.lazy(new AnalyticsHelperInitializer(this));
        this.linkNavigator = LazyKt.lazy(new LinkNavigatorInitializer(this));
        this.shareManager = LazyKt.lazy(new ShareManagerInitializer(this));
        this.storyStore = storyPagerViewModel.getStoryStore();
        this.pageRepository = storyPagerViewModel.getDataSource().getPageRepository();
        this.isPausedFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        // With a one-slot DROP_OLDEST buffer, only the newest unconsumed request waits for a slow
        // collector; an older one is dropped.
        this.requests = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
        // Looked up by story id in the entries map of the store shared with the pager. A missing
        // id yields the empty default rather than null, so later reads of storyState need no null
        // check.
        StoryEntry storyEntry = this.storyStore.getEntries().get(storyId);
        this.storyState = storyEntry == null ? StoryEntryDefaults.empty() : storyEntry;
        // Combines the page status with the paused flag into a Boolean state. It is started
        // eagerly and holds false until the first combined value arrives.
        this.pageStateFlow = FlowKt.stateIn(FlowKt.flowCombine(new PageStatusFlow(getPageFlow()), this.isPausedFlow, new PageStateCombiner(null)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), Boolean.FALSE);
        // Re-emits whenever the page state or the page changes, once both have produced a value.
        this.storyFlow = FlowKt.flowCombine(this.pageStateFlow, getPageFlow(), new StoryFlowCombiner(null));
        this.pageFlowWrapper = new PageFlowMapper(getPageFlow());
        this.isSharingFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        // Pairs the page with the paused flag. The combiner receives this model, so it can read
        // other state when computing the result.
        this.pausedFlow = FlowKt.flowCombine(getPageFlow(), this.isPausedFlow, new PausedFlowCombiner(this, null));
        this.openRequest = StateFlowKt.MutableStateFlow(null);
        // StoryViewModelStartAction runs in the view model scope and is cancelled when the model
        // is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StoryViewModelStartAction(this, null));
        // The sharing collector starts at construction, so share and pause changes are seen from
        // the start.
        collectSharingState();
        // Read once from the entry's story, so isAd does not follow later changes to that story.
        this.isAd = this.storyState.getStory().isAd();
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // The prefetcher is cast to its implementation to reach its listener registry. Removing
        // this model there means the prefetcher no longer holds it after clearing.
        ImagePrefetchServiceImpl prefetcher = (ImagePrefetchServiceImpl) this.imagePrefetchService;
        prefetcher.getClass();
        Intrinsics.checkNotNullParameter(this, "prefetcher");
        prefetcher.listeners.unregister(this);
    }

    public final void collectSharingState() {
        // drop(1) discards the first combined pair of sharing and paused flags, which both state
        // flows supply as soon as collection starts. SharingStateAction therefore reacts only to
        // later changes. Each later pair is combined with the latest page, and once a pair has
        // passed, a page change alone also re-runs the action.
        FlowKt.launchIn(FlowKt.flowCombine(FlowKt.drop(FlowKt.flowCombine(this.isSharingFlow, this.isPausedFlow, new SharingPausedCombiner(null)), 1), this.storyState.pageState, new SharingStateAction(this, null)), ViewModelKt.getViewModelScope(this));
    }

    /**
     * Returns the store entry's own MutableStateFlow, so setting a value here changes the page for
     * the pager and for every other holder of the entry.
     */
    public final MutableStateFlow getPageFlow() {
        return this.storyState.pageState;
    }

    public final PagerState getPagerState() {
        return this.pagerState;
    }

    public final MutableSharedFlow getEvents() {
        return this.events;
    }

    public final Flow getPausedFlow() {
        return this.pausedFlow;
    }

    public final MutableStateFlow getHeldFlow() {
        return this.heldFlow;
    }

    public final MutableStateFlow getIsSelectedFlow() {
        return this.pagerState.getPageSelectedFlow();
    }

    public final MutableStateFlow getIsVisibleFlow() {
        return this.pagerState.getPageVisibleFlow();
    }

    public final MutableSharedFlow getRequests() {
        return this.requests;
    }

    public final StoryPagerViewModel getStoryPagerViewModel() {
        return this.storyPagerViewModel;
    }

    public final MutableStateFlow getIsPausedFlow() {
        return this.isPausedFlow;
    }

    public final MutableStateFlow getIsSharingFlow() {
        return this.isSharingFlow;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        // Returning to the screen sets sharing back to false. The sharing collector observes this
        // change like any other.
        this.isSharingFlow.setValue(Boolean.FALSE);
    }

    /**
     * Records the tap for analytics, then opens the page's swipe-up URL in the way the page's
     * action type selects. The link step runs even when analytics is skipped.
     */
    public final void onActionButtonTapped() {
        Page page = this.storyState.pageState.getValue();
        StoryPagerStore store = (StoryPagerStore) this.analyticsHelper.getValue();
        Story story = this.storyState.story;
        store.getClass();
        Intrinsics.checkNotNullParameter(story, "story");
        Intrinsics.checkNotNullParameter(page, "page");
        // Taps on the EMPTY story or EMPTY page sentinel are not recorded.
        if (!Intrinsics.areEqual(story, Story.Companion.getEMPTY()) && !Intrinsics.areEqual(page, Page.Companion.getEMPTY$Storyteller_sdk())) {
            if (story.isAd()) {
                AdTracker adTracker = store.adTracker;
                String title = story.getTitle();
                String adId = story.getAdId();
                // A missing ad id is sent as an empty string.
                String adKey = adId == null ? "" : adId;
                PageType type = page.getType();
                boolean hasAction = page.getHasAction();
                String swipeUpText = page.getSwipeUpText();
                String swipeUpUrl = page.getSwipeUpUrl();
                // The store's categories are copied into a new list before the category to report
                // is resolved from the story.
                List categories = CollectionsKt.toList(store.categorySource.categories);
                ActivityRecorder recorder = (AdTrackerImpl) adTracker;
                recorder.getClass();
                Intrinsics.checkNotNullParameter(story, "story");
                Intrinsics.checkNotNullParameter(title, "advertiserName");
                Intrinsics.checkNotNullParameter(adKey, "adId");
                Intrinsics.checkNotNullParameter(type, "pageType");
                UserActivity.EventType eventType = UserActivity.EventType.AD_ACTION_BUTTON_TAPPED;
                String pageType = type.serializedValue;
                List<String> categoryNames = story.getCategoryNames();
                CurrentCategory trackedCategory = CategoryResolver.resolve(story, categories);
                // Ad taps send the story title as advertiser name, along with the ad id, page
                // type, action flag, swipe-up text and URL, category names and the resolved
                // category, with "stories" as a fixed value. No story or page index is sent.
                recorder.recordActivity(new UserActivity(0L, eventType, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, pageType, null, Boolean.valueOf(hasAction), swipeUpText, swipeUpUrl, null,
                        null, null, null, null, null, null, null, adKey, title, "stories", null, null, null, null, null,
                        null, null, categoryNames, null, trackedCategory, null, false, null));
            } else {
                ActivityTracker activityTracker = store.activityTracker;
                // Story and page positions come from the store's resolver, not from this model's
                // own state.
                int storyIndex = store.positionResolver.storyIndex(story);
                int pageIndex = store.positionResolver.pageIndex(page);
                List categories = CollectionsKt.toList(store.categorySource.categories);
                StoryPlaybackMode storyPlaybackMode = store.storyPlaybackMode;
                ActivityRecorder recorder = (ActivityTrackerImpl) activityTracker;
                recorder.getClass();
                Intrinsics.checkNotNullParameter(story, "story");
                Intrinsics.checkNotNullParameter(page, "page");
                Intrinsics.checkNotNullParameter(storyPlaybackMode, "storyPlaybackMode");
                UserActivity.EventType eventType = UserActivity.EventType.ACTION_BUTTON_TAPPED;
                String id = story.getId();
                String pageId = page.getId();
                String title = story.getTitle();
                String pageType = page.getType().serializedValue;
                boolean hasAction = page.getHasAction();
                String swipeUpText = page.getSwipeUpText();
                String swipeUpUrl = page.getSwipeUpUrl();
                int pageCount = story.getPageCount();
                String mode = storyPlaybackMode.getMode();
                List<String> categoryNames = story.getCategoryNames();
                CurrentCategory trackedCategory = CategoryResolver.resolve(story, categories);
                // Regular taps send the story id, index, title and page count, the page id, type
                // and index, the action flag, the swipe-up text and URL, and the playback mode
                // string.
                recorder.recordActivity(new UserActivity(0L, eventType, null, null, id, Integer.valueOf(storyIndex), title, null,
                        Integer.valueOf(pageCount), null, null, null, null, null, null, null, null, pageId, pageType,
                        Integer.valueOf(pageIndex), Boolean.valueOf(hasAction), swipeUpText, swipeUpUrl, null, null, mode,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        categoryNames, null, trackedCategory, null, false, null));
            }
        }
        String url = page.getSwipeUpUrl();
        // Ordinal of the page's action type selects how the link is opened.
        switch (page.getActionType().ordinal()) {
            // Ordinal 0 opens the URL through the link manager with this model's data source id
            // and false as the last argument.
            case 0:
                this.webLinkManager.openLink(url, this.dataSourceId, false);
                return;
            case 1: {
                WebLinkManager manager = this.webLinkManager;
                manager.getClass();
                Intrinsics.checkNotNullParameter(url, "url");
                // Ordinal 1 builds a VIEW intent for the parsed URL with an added flag and starts
                // it from the manager's context.
                Intent intent = new Intent().setAction("android.intent.action.VIEW").addFlags(268435456)
                        .setData(UriExtensions.uriFromString(url));
                Intrinsics.checkNotNullExpressionValue(intent, "Intent()\n      .setActio\u2026etData(url.uriFromString)");
                manager.context.startActivity(intent);
                return;
            }
            case 2: {
                LinkNavigatorImpl linkNavigator = (LinkNavigatorImpl) (LinkNavigator) this.linkNavigator.getValue();
                linkNavigator.getClass();
                Intrinsics.checkNotNullParameter(url, "link");
                // Ordinal 2 emits a LinkRequest on the navigator's requests flow. What happens
                // next depends on whoever collects that flow.
                linkNavigator.requests.tryEmit(new LinkRequest(url));
                return;
            }
            case 3: {
                WebLinkManager manager = this.webLinkManager;
                String playStoreId = page.getPlayStoreId();
                manager.getClass();
                Intrinsics.checkNotNullParameter(playStoreId, "id");
                // Ordinal 3 opens the page's Play Store id through an intent built for the
                // manager's context.
                Intent intent = PlayStoreIntents.create(WebLinkManager.Companion, manager.context, playStoreId);
                manager.context.startActivity(intent);
                return;
            }
            // Any other ordinal leaves the tap with its analytics record only.
            default:
                return;
        }
    }

    /**
     * Records the share tap through the activity tracker whether or not the story is an ad,
     * without action or swipe-up fields. It then marks sharing as started and shares in the way
     * the page's share method maps to.
     */
    public final void onShareButtonTapped() {
        Page page = this.storyState.pageState.getValue();
        StoryPagerStore store = (StoryPagerStore) this.analyticsHelper.getValue();
        Story story = this.storyState.story;
        store.getClass();
        Intrinsics.checkNotNullParameter(story, "story");
        Intrinsics.checkNotNullParameter(page, "page");
        if (!Intrinsics.areEqual(story, Story.Companion.getEMPTY()) && !Intrinsics.areEqual(page, Page.Companion.getEMPTY$Storyteller_sdk())) {
            ActivityTracker activityTracker = store.activityTracker;
            int storyIndex = store.positionResolver.storyIndex(story);
            int pageIndex = store.positionResolver.pageIndex(page);
            List categories = CollectionsKt.toList(store.categorySource.categories);
            StoryPlaybackMode storyPlaybackMode = store.storyPlaybackMode;
            ActivityRecorder recorder = (ActivityTrackerImpl) activityTracker;
            recorder.getClass();
            Intrinsics.checkNotNullParameter(story, "story");
            Intrinsics.checkNotNullParameter(page, "page");
            Intrinsics.checkNotNullParameter(storyPlaybackMode, "storyPlaybackMode");
            UserActivity.EventType eventType = UserActivity.EventType.SHARE_BUTTON_TAPPED;
            String id = story.getId();
            String title = story.getTitle();
            String pageId = page.getId();
            String pageType = page.getType().serializedValue;
            int pageCount = story.getPageCount();
            String mode = storyPlaybackMode.getMode();
            List<String> categoryNames = story.getCategoryNames();
            CurrentCategory trackedCategory = CategoryResolver.resolve(story, categories);
            recorder.recordActivity(new UserActivity(0L, eventType, null, null, id, Integer.valueOf(storyIndex), title, null,
                    Integer.valueOf(pageCount), null, null, null, null, null, null, null, null, pageId, pageType,
                    Integer.valueOf(pageIndex), null, null, null, null, null, mode, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, categoryNames, null, trackedCategory, null, false, null));
        }
        // Set before any share starts, whatever the method. A page with no share method therefore
        // still leaves sharing true until onResume clears it.
        this.isSharingFlow.setValue(Boolean.TRUE);
        ShareMethodDto shareMethod = page.getShareMethod();
        // A null share method maps to -1, which matches neither branch below.
        int i2 = shareMethod == null ? -1 : StoryViewModelWhenMappings.$SwitchMap$com$storyteller$remote$dtos$ShareMethodDto[shareMethod.ordinal()];
        // Mapping 1 logs the share and builds text from the story title and page deep link. It
        // then hands a plain-text SEND intent with that subject and text to the share manager.
        if (i2 == 1) {
            ShareManager manager = (ShareManager) this.shareManager.getValue();
            Story shareStory = this.storyState.story;
            StoryPlaybackMode playbackMode = this.storyPlaybackMode;
            manager.getClass();
            Intrinsics.checkNotNullParameter(shareStory, "story");
            Intrinsics.checkNotNullParameter(page, "page");
            Intrinsics.checkNotNullParameter(playbackMode, "playbackMode");
            StringBuilder sb = new StringBuilder();
            sb.append(ShareManager.class.getSimpleName());
            sb.append(": shareLink, contentUrl = ");
            sb.append(page.getSwipeUpUrl());
            sb.append(", storyId = ");
            sb.append(page.getStoryId());
            sb.append(", playbackMode = ");
            sb.append(playbackMode);
            manager.loggingService.log(sb.toString(), "ReelKit");
            String shareSubject = shareStory.getTitle();
            String shareText = manager.shareTextBuilder.build(shareStory.getTitle(), page.getDeepLink(), page, false);
            Intrinsics.checkNotNullParameter(shareSubject, "title");
            Intrinsics.checkNotNullParameter(shareText, "shareText");
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", shareSubject);
            intent.putExtra("android.intent.extra.TEXT", shareText);
            manager.startShare(intent, shareStory, page, playbackMode);
            return;
        }
        if (i2 == 2) {
            // Mapping 2 cancels any earlier share coroutine first, so a repeated tap restarts the
            // page share instead of running two.
            Job job = this.shareJob;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
            // Runs in the view model scope, so clearing the model also cancels a share still in
            // progress.
            this.shareJob = BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PageShareAction(this, page, null));
        }
    }
}
