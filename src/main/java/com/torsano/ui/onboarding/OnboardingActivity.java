package com.torsano.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import com.torsano.R;
import com.torsano.config.ListViewConfig;
import com.torsano.databinding.OnboardingBinding;
import com.torsano.databinding.OnboardingViews;
import com.torsano.datasource.DatasourceManager;
import com.torsano.di.AppComponent;
import com.torsano.di.AppComponentHolder;
import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.domain.entities.theme.builders.TextCase;
import com.torsano.logging.LoggingService;
import com.torsano.onboarding.BackgroundProvider;
import com.torsano.onboarding.ColorProvider;
import com.torsano.onboarding.DataSourceProvider;
import com.torsano.onboarding.ListViewConfigProvider;
import com.torsano.onboarding.NavigationEvent;
import com.torsano.onboarding.OnboardingCompanion;
import com.torsano.onboarding.OnboardingViewModel;
import com.torsano.onboarding.StateObserverProvider;
import com.torsano.onboarding.ThemeFactory;
import com.torsano.onboarding.ThemeProviderFactory;
import com.torsano.onboarding.ViewModelFactoryProvider;
import com.torsano.onboarding.ViewModelStoreProvider;
import com.torsano.common.BaseActivity;
import com.torsano.ui.common.TextStyles;
import com.torsano.util.ViewUtils;
import com.torsano.ui.common.WindowUtils;

import j.m_2;
import j.n_2;
import j.t0.d.e0;

import java.util.Iterator;

public class OnboardingActivity extends BaseActivity {

  /**
   * This field is set by inflateViewBinding during onCreate and stays null until then.
   */
  public OnboardingBinding binding;
  public final m_2 dataSourceLazy;
  public final m_2 backgroundLazy;
  public final m_2 themeLazy;
  public final m_2 colorLazy;
  public final m_2 stateObserverLazy;
  public final m_2 themeProviderLazy = n_2.b(new ThemeProviderFactory(this));
  public final ViewModelLazy viewModelLazy;

  public ThemeFactory themeFactory;

  public static final OnboardingCompanion Companion = new OnboardingCompanion();

  public OnboardingActivity() {
    super(R.layout.storyteller_onboarding);
    ViewModelFactoryProvider viewModelFactoryProvider = new ViewModelFactoryProvider(this);
    viewModelLazy = new ViewModelLazy<>(e0.b(OnboardingViewModel.class), new ViewModelStoreProvider(this), viewModelFactoryProvider);
    stateObserverLazy = n_2.b(new StateObserverProvider(this));
    dataSourceLazy = n_2.b(new DataSourceProvider(this));
    colorLazy = n_2.b(ColorProvider.INSTANCE);
    backgroundLazy = n_2.b(new BackgroundProvider(this));
    themeLazy = n_2.b(new ListViewConfigProvider(this));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The injected services are read before super.onCreate, so they are already set if the base
    // class uses them while it creates the activity.
    AppComponent appComponent = (AppComponent) AppComponentHolder.get();
    datasourceManager = (DatasourceManager) appComponent.datasourceManager();
    loggingService = (LoggingService) appComponent.loggingService();
    themeFactory = (ThemeFactory) appComponent.themeFactoryProvider.get();
    // The fade-in entry transition is requested before the base class creates the window content.
    overridePendingTransition(R.anim.fade_in, -1);
    super.onCreate(savedInstanceState);
    // This call assigns binding, and every getOnboardingViews call below depends on it running
    // first.
    LinearLayout rootLayout = inflateViewBinding();
    setContentView(rootLayout);
    LinearLayout storytellerOnboardingRoot = binding.root;
    WindowUtils.applyWindowInsets(this, storytellerOnboardingRoot);

    // On devices other than phones, the window is stretched to fill the screen in both directions.
    if (!ViewUtils.isPhone(this)) {
      getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    // The start area and the start button post the same navigation event, so a tap on either has
    // the same effect.
    getOnboardingViews().startArea.setOnClickListener(
        view -> {
          OnboardingViewModel onboardingViewModel = (OnboardingViewModel) ((m_2) viewModelLazy).getValue();
          onboardingViewModel.state.n(new NavigationEvent(onboardingViewModel.navigation));
        });

    getOnboardingViews().startButton.setOnClickListener(
        view -> {
          OnboardingViewModel onboardingViewModel = (OnboardingViewModel) ((m_2) viewModelLazy).getValue();
          onboardingViewModel.state.n(new NavigationEvent(onboardingViewModel.navigation));
        });

    // Get current theme
    ListViewConfig listViewConfig = (ListViewConfig) themeLazy.getValue();
    UiTheme.ResolvedTheme resolvedTheme = listViewConfig.resolve(this);

    // Apply color
    UiTheme.ResolvedTheme.ThemeColors colors = resolvedTheme.getColors();
    getOnboardingViews().startArea.setBackgroundColor(colors.getBackgroundColor());

    OnboardingViews onboardingViews = getOnboardingViews();
    Iterable<AppCompatTextView> titles = j.n0.n_2.j(
        onboardingViews.titleView,
        onboardingViews.backGestureTitle,
        onboardingViews.forwardGestureTitle,
        onboardingViews.moveGestureTitle,
        onboardingViews.pauseGestureTitle);
    Iterable<AppCompatTextView> subTitles = j.n0.n_2.j(
        onboardingViews.subTitle,
        onboardingViews.backGestureSubTitle,
        onboardingViews.forwardGestureSubTitle,
        onboardingViews.moveGestureSubTitle,
        onboardingViews.pauseGestureSubTitle);

    // Titles get the title color and subtitles get the subtitle color; both also get the theme
    // typeface.
    Iterator<AppCompatTextView> it = titles.iterator();
    while (it.hasNext()) {
      TextView textView = it.next();
      textView.setTextColor(colors.getTitleColor());
      TextStyles.applyFont(textView, resolvedTheme.getTypeface());
    }

    it = subTitles.iterator();
    while (it.hasNext()) {
      TextView textView = it.next();
      textView.setTextColor(colors.getSubTitleColor());
      TextStyles.applyFont(textView, resolvedTheme.getTypeface());
    }

    // Unlike the title and subtitle lists, this list also includes the start button.
    Iterable<TextView> allTextViews = j.n0.n_2.j(
        onboardingViews.titleView,
        onboardingViews.backGestureTitle,
        onboardingViews.forwardGestureTitle,
        onboardingViews.moveGestureTitle,
        onboardingViews.pauseGestureTitle,
        onboardingViews.subTitle,
        onboardingViews.backGestureSubTitle,
        onboardingViews.forwardGestureSubTitle,
        onboardingViews.moveGestureSubTitle,
        onboardingViews.pauseGestureSubTitle,
        onboardingViews.startButton);

    Iterator<TextView> textViewIterator = allTextViews.iterator();
    while (textViewIterator.hasNext()) {
      TextView textView = textViewIterator.next();
      TextStyles.applyFont(textView, resolvedTheme.getTypeface());
    }


    // Apply shape
    UiTheme.ResolvedTheme.ThemeShape themeShape = resolvedTheme.getShape();
    OnboardingViews cardViews = getOnboardingViews();

    // The radius is converted to pixels because CardView.setRadius takes a value in pixels.
    float processedRadius = ViewUtils.dpToPx(this, themeShape.getCornerRadius());
    int backgroundColor = colors.getButtonColors().getBackgroundColor();
    int textColor = colors.getButtonColors().getTextColor();
    TextCase textCase = themeShape.getTextCase();

    // The corner radius goes on the card that wraps the start button, not on the button itself.
    cardViews.cardView.setRadius(processedRadius);
    AppCompatButton startButton = cardViews.startButton;
    TextStyles.applyFont(startButton, resolvedTheme.getTypeface());
    startButton.setBackgroundColor(backgroundColor);
    startButton.setTextColor(textColor);

    TextStyles.applyTextCase(startButton, textCase);


    // Apply icons
    UiTheme.ResolvedTheme.ThemeColors.ThemeIcons themeIcons = resolvedTheme.getColors().getIcons();
    OnboardingViews onboardingViewsIcons = getOnboardingViews();

    // Each gesture image takes the matching icon from the theme's icon set.
    onboardingViewsIcons.backGestureImage.setImageDrawable(themeIcons.getBackIcon());
    onboardingViewsIcons.forwardGestureImage.setImageDrawable(themeIcons.getForwardIcon());
    onboardingViewsIcons.moveGestureImage.setImageDrawable(themeIcons.getMoveIcon());
    onboardingViewsIcons.pauseGestureImage.setImageDrawable(themeIcons.getPauseIcon());
  }

  private LinearLayout inflateViewBinding() {
    LayoutInflater inflater = getLayoutInflater();
    // The layout is inflated with no parent and is not attached; setContentView attaches it
    // afterwards. With no parent, the root's layout params from the XML are not applied at this
    // point.
    View inflate = inflater.inflate(R.layout.storyteller_onboarding, null, false);
    // Required views are searched under the container, not the root, so in the layout they must
    // stay inside the container.
    View container = requireView(inflate, R.id.storyteller_onboarding_container);

    AppCompatImageView backGestureImage = requireView(container, R.id.storyteller_onboarding_back_gesture_image);
    AppCompatTextView backGestureSubTitle = requireView(container, R.id.storyteller_onboarding_back_gesture_sub_title_view);
    AppCompatTextView backGestureTitle = requireView(container, R.id.storyteller_onboarding_back_gesture_title_view);
    Barrier barrier = requireView(container, R.id.storyteller_onboarding_barrier);
    AppCompatImageView forwardGestureImage = requireView(container, R.id.storyteller_onboarding_forward_gesture_image);
    AppCompatTextView forwardGestureSubTitle = requireView(container, R.id.storyteller_onboarding_forward_gesture_sub_title_view);
    AppCompatTextView forwardGestureTitle = requireView(container, R.id.storyteller_onboarding_forward_gesture_title_view);

    // Optional views: looked up but not kept in the binding
    LinearLayoutCompat gesturesLayout = (LinearLayoutCompat) d.a0.b_2.a(container, R.id.storyteller_onboarding_gestures_layout);
    Guideline guideline1 = (Guideline) d.a0.b_2.a(container, R.id.storyteller_onboarding_guideline_1);
    Guideline guideline2 = (Guideline) d.a0.b_2.a(container, R.id.storyteller_onboarding_guideline_2);
    Guideline guideline3 = (Guideline) d.a0.b_2.a(container, R.id.storyteller_onboarding_guideline_3);
    Guideline guideline4 = (Guideline) d.a0.b_2.a(container, R.id.storyteller_onboarding_guideline_4);
    Guideline guideline5 = (Guideline) d.a0.b_2.a(container, R.id.storyteller_onboarding_guideline_5);
    Guideline guideline6 = (Guideline) d.a0.b_2.a(container, R.id.storyteller_onboarding_guideline_6);

    AppCompatImageView moveGestureImage = requireView(container, R.id.storyteller_onboarding_move_gesture_image);
    AppCompatTextView moveGestureSubTitle = requireView(container, R.id.storyteller_onboarding_move_gesture_sub_title_view);
    AppCompatTextView moveGestureTitle = requireView(container, R.id.storyteller_onboarding_move_gesture_title_view);
    AppCompatImageView pauseGestureImage = requireView(container, R.id.storyteller_onboarding_pause_gesture_image);
    AppCompatTextView pauseGestureSubTitle = requireView(container, R.id.storyteller_onboarding_pause_gesture_sub_title_view);
    AppCompatTextView pauseGestureTitle = requireView(container, R.id.storyteller_onboarding_pause_gesture_title_view);
    AppCompatButton startButton = requireView(container, R.id.storyteller_onboarding_start_btn);
    CardView cardView = requireView(container, R.id.storyteller_onboarding_start_btn_card);
    AppCompatTextView subTitle = requireView(container, R.id.storyteller_onboarding_sub_title_view);
    AppCompatTextView titleView = requireView(container, R.id.storyteller_onboarding_title_view);

    // The cast requires the container to remain a FrameLayout in the layout; any other type throws
    // ClassCastException here.
    OnboardingViews onboardingViews = new OnboardingViews((FrameLayout) container,
        backGestureImage, backGestureSubTitle, backGestureTitle,
        forwardGestureImage, forwardGestureSubTitle, forwardGestureTitle,
        moveGestureImage, moveGestureSubTitle, moveGestureTitle,
        pauseGestureImage, pauseGestureSubTitle, pauseGestureTitle,
        startButton, cardView, subTitle, titleView);
    // Likewise, the layout root must remain a LinearLayout.
    LinearLayout rootLayout = (LinearLayout) inflate;
    binding = new OnboardingBinding(rootLayout, onboardingViews);

    return rootLayout;
  }

  // Finds a child view by id, failing with the resource name when it is missing
  @SuppressWarnings("unchecked")
  private static <T extends View> T requireView(View parent, int id) {
    // Because of the unchecked cast, a view of the wrong type fails with ClassCastException at the
    // caller's assignment, not inside this method.
    T view = (T) d.a0.b_2.a(parent, id);
    if (view == null) {
      // If the id is not a valid resource, getResourceName throws Resources.NotFoundException
      // instead of this NullPointerException.
      String resourceName = parent.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    return view;
  }

  @Override
  public final void onStart() {
    super.onStart();
    // The observer is registered with this activity as its owner, and the same instance is removed
    // in onStop.
    Observer value = (Observer) stateObserverLazy.getValue();
    ((OnboardingViewModel) ((m_2) viewModelLazy).getValue()).state.h(OnboardingActivity.this, value);
  }

  @Override
  public final void onStop() {
    super.onStop();
    // This must be the same instance that was registered in onStart, or the removal will not match
    // the registration.
    Observer value = (Observer) stateObserverLazy.getValue();
    ((OnboardingViewModel) ((m_2) viewModelLazy).getValue()).state.m(value);
  }

  /**
   * This works only after onCreate has run inflateViewBinding; before that, binding is null and
   * this throws NullPointerException.
   */
  public final OnboardingViews getOnboardingViews() {
    return binding.storytellerOnboardingContainer;
  }
}
