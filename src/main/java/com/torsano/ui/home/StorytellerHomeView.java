/*
 * Frame layout that shows the lists of one home in a RecyclerView backed by a HomeAdapter,
 * alongside a progress bar. Theme, list style and delegate live on the adapter, and each setter
 * pushes its value there and asks the adapter to refresh. Data loads only when reloadData is
 * called: it cancels any earlier load job and launches a new UpdateDataSourcesAction in the
 * lifecycle scope of the owner found from the context. Construction needs that owner and throws
 * LifecycleOwnerNotFoundException without one.
 */
package com.torsano.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.R;
import com.torsano.Storyteller;
import com.torsano.domain.entities.StorytellerListViewStyle;
import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.home.HomeAdapter;
import com.torsano.home.HomeElementsUseCaseInitializer;
import com.torsano.home.UpdateDataSourcesAction;
import com.torsano.ui.list.StorytellerHomeDelegate;
import com.torsano.usecases.GetHomeElementsUseCase;
import com.torsano.util.LifecycleOwnerNotFoundException;
import com.torsano.util.ProgressBarUtils;
import com.torsano.util.ViewUtils;

import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

@Keep
public final class StorytellerHomeView extends FrameLayout {

    public final HomeAdapter homeAdapter;

    /**
     * The theme for the view to use.
     *
     * Defaults to the application wide theme, or the default theme if none is set.
     */
    private UiTheme theme;

    /**
     * Identifies the home whose lists this view shows.
     */
    private String homeId;

    /**
     * Starts as an empty Job so the first cancel in updateDataSources has something to cancel.
     */
    private Job updateDataJob;
    public ProgressBar progressBar;
    /**
     * The use case is created on first access through getGetHomeElementsUseCase.
     */
    private final Lazy<?> getHomeElementsUseCaseLazy;

    public StorytellerHomeView(Context context) throws LifecycleOwnerNotFoundException {
        this(context, null);
    }

    public StorytellerHomeView(Context context, AttributeSet attrs) throws LifecycleOwnerNotFoundException {
        super(context, attrs);
        // Building the adapter needs the lifecycle scope, and this is where the constructor throws
        // when the context has no lifecycle owner.
        homeAdapter = new HomeAdapter(Storyteller.Companion.globalUiThemeOrDefault$Storyteller_sdk(context),
                getLifecycleScope());
        theme = Storyteller.Companion.globalUiThemeOrDefault$Storyteller_sdk(context);
        homeId = "";
        updateDataJob = JobKt.Job(null);
        // The layout must be inflated before the recycler view and progress bar can be found
        // below.
        View.inflate(context, R.layout.storyteller_home_view, this);
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.StorytellerHomeView, 0, 0);
        try {
            setUiStyle(StorytellerListViewStyle.fromValue(
                    array.getInt(R.styleable.StorytellerHomeView_listViewStyle,
                            StorytellerListViewStyle.AUTO.getValue())));
            String homeIdAttr = array.getString(R.styleable.StorytellerHomeView_homeId);
            // A missing homeId attribute leaves the id empty.
            homeId = homeIdAttr != null ? homeIdAttr : "";
        } finally {
            array.recycle();
        }
        ((RecyclerView) findViewById(R.id.recyclerViewId)).setAdapter(homeAdapter);
        progressBar = findViewById(R.id.progressBarId);
        getHomeElementsUseCaseLazy = LazyKt.lazy(HomeElementsUseCaseInitializer.INSTANCE);
    }

    public final GetHomeElementsUseCase getGetHomeElementsUseCase() {
        return (GetHomeElementsUseCase) getHomeElementsUseCaseLazy.getValue();
    }

    /**
     * ViewUtils.findLifecycleOwner looks up the owner from the context, and a null result becomes
     * LifecycleOwnerNotFoundException.
     */
    private LifecycleOwner getLifecycleOwner() throws LifecycleOwnerNotFoundException {
        LifecycleOwner owner = ViewUtils.findLifecycleOwner(getContext());
        if (owner == null) {
            throw new LifecycleOwnerNotFoundException();
        }
        return owner;
    }

    private LifecycleCoroutineScope getLifecycleScope() throws LifecycleOwnerNotFoundException {
        return LifecycleOwnerKt.getLifecycleScope(getLifecycleOwner());
    }

    private void themeProgress() {
        // The colour comes from the theme resolved for the current list style.
        int progressColor = theme.resolve(getContext(), getUiStyle()).getProgressBar().getColor();
        ProgressBarUtils.tint(progressBar, progressColor);
    }

    private void updateDataSources(String homeId) throws LifecycleOwnerNotFoundException {
        // The previous load is cancelled before the next is launched, so updateDataJob only ever
        // holds the newest job.
        updateDataJob.cancel((CancellationException) null);
        // launchWhenStarted runs the action only while the lifecycle is at least STARTED and
        // suspends it otherwise.
        updateDataJob = getLifecycleScope().launchWhenStarted(new UpdateDataSourcesAction(this, homeId, null));
    }

    /**
     * An optional [StorytellerHomeDelegate].
     */
    public final StorytellerHomeDelegate getDelegate() {
        return homeAdapter.delegate;
    }

    public final void setDelegate(StorytellerHomeDelegate delegate) {
        homeAdapter.delegate = delegate;
        homeAdapter.refresh();
    }

    public final String getHomeId() {
        return homeId;
    }

    public final void setHomeId(String homeId) {
        // Only stores the id; nothing loads until reloadData is called.
        this.homeId = homeId;
    }

    public final UiTheme getTheme() {
        return theme;
    }

    public final void setTheme(UiTheme value) {
        theme = value;
        homeAdapter.theme = value;
        homeAdapter.refresh();
        // The progress bar is retinted here as well as on attach.
        themeProgress();
    }

    /**
     * The style of list view to use.
     */
    public final StorytellerListViewStyle getUiStyle() {
        return homeAdapter.uiStyle;
    }

    public final void setUiStyle(StorytellerListViewStyle value) {
        homeAdapter.uiStyle = value;
        homeAdapter.refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        themeProgress();
    }

    /**
     * Reloads the lists of the home identified by [homeId].
     */
    public final void reloadData() throws LifecycleOwnerNotFoundException {
        updateDataSources(homeId);
    }
}
