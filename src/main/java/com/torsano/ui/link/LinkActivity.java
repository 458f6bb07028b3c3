/*
 * Shows the web page named by the "EXTRA_LINK_URL" intent extra in a WebView, under a themed
 * header with back, forward, reload, exit and a pop-up menu offering share and open-in-browser.
 * onCreate binds the views by hand, wires every click, configures and loads the WebView, then
 * colors the screen from resolveColors. onStart attaches observers to the view model's state and
 * events LiveData, and onStop detaches the same instances. The system back press and the exit
 * button both post LinkEvent.EXIT to events rather than finishing directly. File picks come back
 * through fileChooserLauncher to whatever callback is held in fileChooserCallback.
 */
package com.torsano.ui.link;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBindings;

import com.torsano.R;
import com.torsano.a2.ActivityLinkBinding;
import com.torsano.common.LinkNavigator;
import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.logging.LoggingService;
import com.torsano.n0.BackButtonProvider;
import com.torsano.n0.ColorsProvider;
import com.torsano.n0.ErrorObserverProvider;
import com.torsano.n0.ForwardButtonProvider;
import com.torsano.n0.LinkChromeClient;
import com.torsano.n0.LinkColors;
import com.torsano.n0.LinkCompanion;
import com.torsano.n0.LinkEvent;
import com.torsano.n0.LinkViewModel;
import com.torsano.n0.LinkWebViewClient;
import com.torsano.n0.SettingsProvider;
import com.torsano.n0.StateObserverProvider;
import com.torsano.n0.ThemeProvider;
import com.torsano.n0.ViewModelFactoryProvider;
import com.torsano.n0.ViewModelStoreProvider;
import com.torsano.ui.common.TextStyles;
import com.torsano.config.ListViewConfig;
import com.torsano.config.ListViewConfigProvider;
import com.torsano.common.BaseActivity;
import com.torsano.di.AppComponent;
import com.torsano.di.AppComponentHolder;
import com.torsano.datasource.DatasourceManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

public class LinkActivity extends BaseActivity {
  public static final LinkCompanion Companion = new LinkCompanion();
  /**
   * Dismissed in onDestroy when non-null, so a dialog kept here does not outlive the activity's
   * window.
   */
  public AlertDialog dialog;
  /**
   * Filled from the app component in onCreate before super.onCreate runs.
   */
  public LinkNavigator navigator;
  /**
   * Null until onCreate completes; the click handlers, dismissMoreMenu and updateNavigationButtons
   * all read it, so none of them may run earlier.
   */
  public ActivityLinkBinding binding;

  /**
   * Read only when the chooser result arrives; if it is null at that moment, the picked files are
   * dropped.
   */
  public ValueCallback<Uri[]> fileChooserCallback;

  public final Lazy themeLazy = LazyKt.lazy(new ThemeProvider(this));

  /**
   * Registered in the constructor because AndroidX only accepts result registrations before the
   * activity reaches the started state.
   */
  public final ActivityResultLauncher fileChooserLauncher;

  /**
   * Resolves LinkViewModel through the store and factory providers on first access, so repeated
   * getViewModel calls return one instance.
   */
  public final ViewModelLazy viewModelLazy;

  /**
   * Kept lazy so onStart and onStop use the same observer object; removeObserver only detaches the
   * exact instance that was added.
   */
  public final Lazy stateObserverLazy;

  public final Lazy errorObserverLazy;
  public final Lazy backButtonLazy;

  public final Lazy forwardButtonLazy;

  public final Lazy settingsLazy;

  public final Lazy themeProviderLazy;

  public final Lazy colorsLazy;

  public LinkActivity() {
    super(R.layout.storyteller_activity_link);
    // Hands the files picked in the chooser back to the web page
    fileChooserLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
        // Copied into a local so the null check and the call see the same reference.
        ValueCallback<Uri[]> callback = fileChooserCallback;
        if (callback != null) {
          // Forwards whatever parseResult returns for the result code and data, null included.
          callback.onReceiveValue(
            WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData())
          );
        }
      }
    );
    ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider(this);
    viewModelLazy = new ViewModelLazy(
      Reflection.getOrCreateKotlinClass(LinkViewModel.class), new ViewModelStoreProvider(this), factoryProvider);
    stateObserverLazy = LazyKt.lazy(new StateObserverProvider(this));
    errorObserverLazy = LazyKt.lazy(new ErrorObserverProvider(this));
    backButtonLazy = LazyKt.lazy(new BackButtonProvider(this));
    forwardButtonLazy = LazyKt.lazy(new ForwardButtonProvider(this));
    settingsLazy = LazyKt.lazy(new SettingsProvider(this));
    themeProviderLazy = LazyKt.lazy(new ListViewConfigProvider(this));
    colorsLazy = LazyKt.lazy(new ColorsProvider(this));
  }

  /**
   * Each call goes through the lazy, so every listener and lifecycle method works on the same view
   * model.
   */
  public final LinkViewModel getViewModel() {
    return (LinkViewModel) viewModelLazy.getValue();
  }

  /**
   * Hides the dismiss overlay together with the menu; the moreMenuButton listener shows both, and
   * tapping the overlay calls this.
   */
  public final void dismissMoreMenu() {
    binding.storytellerDissmissArea.setVisibility(View.GONE);
    binding.storytellerMoreMenu.setVisibility(View.GONE);
  }

  /**
   * Tints each arrow from the WebView's current history, recomputing colors on every call. On the
   * first page canGoBack is false, so the back button gets disabledTint. Called after
   * goBack/goForward and when the menu opens.
   */
  public final void updateNavigationButtons() {
    LinkColors colors = resolveColors();
    ActivityLinkBinding linkBinding = binding;
    boolean canGoBack = linkBinding.webView.canGoBack();
    boolean canGoForward = linkBinding.webView.canGoForward();
    ImageViewCompat.setImageTintList(linkBinding.forwardButton, canGoForward ? colors.enabledTint : colors.disabledTint);
    ImageViewCompat.setImageTintList(linkBinding.backButton, canGoBack ? colors.enabledTint : colors.disabledTint);
  }

  @Override
  public final void onBackPressed() {
    // Does not call super, so the activity only closes if something acting on the EXIT event does
    // so.
    getViewModel().events.setValue(LinkEvent.EXIT);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    AppComponent component = AppComponentHolder.get();
    this.navigator = component.linkNavigator.get();
    // The enter transition is set before super.onCreate so it applies to this activity's opening.
    this.overridePendingTransition(R.anim.storyteller_link_enter, -1);
    super.onCreate(savedInstanceState);

    // The layout is inflated with no parent and bound view by view below instead of through a
    // generated inflate call.
    View root = this.getLayoutInflater().inflate(R.layout.storyteller_activity_link, null, false);
    ActivityLinkBinding inflated = null;
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view. For example, if progressBar is absent, id stays R.id.progressBar and the exception
    // message names that resource.
    bind:
    {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(root, id);
      if (backButton == null) break bind;
      id = R.id.storytellerDissmissArea;
      View dismissArea = ViewBindings.findChildViewById(root, id);
      if (dismissArea == null) break bind;
      id = R.id.forwardButton;
      ImageView forwardButton = ViewBindings.findChildViewById(root, id);
      if (forwardButton == null) break bind;
      id = R.id.header;
      View header = ViewBindings.findChildViewById(root, id);
      if (header == null) break bind;
      id = R.id.exitButton;
      AppCompatImageButton exitButton = ViewBindings.findChildViewById(root, id);
      if (exitButton == null) break bind;
      // Assumes the layout's root is a ConstraintLayout; any other root fails this cast.
      ConstraintLayout layout = (ConstraintLayout) root;
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(root, id);
      if (progressBar == null) break bind;
      id = R.id.storytellerLinkSubTitle;
      AppCompatTextView linkSubTitle = ViewBindings.findChildViewById(root, id);
      if (linkSubTitle == null) break bind;
      id = R.id.storytellerLinkTitle;
      AppCompatTextView linkTitle = ViewBindings.findChildViewById(root, id);
      if (linkTitle == null) break bind;
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(root, id);
      if (webView == null) break bind;
      id = R.id.moreMenuButton;
      ImageView moreMenuButton = ViewBindings.findChildViewById(root, id);
      if (moreMenuButton == null) break bind;
      id = R.id.storytellerMoreMenu;
      LinearLayout moreMenu = ViewBindings.findChildViewById(root, id);
      if (moreMenu == null) break bind;
      id = R.id.openInBrowserButton;
      TextView openInBrowserButton = ViewBindings.findChildViewById(root, id);
      if (openInBrowserButton == null) break bind;
      id = R.id.reloadButton;
      ImageView reloadButton = ViewBindings.findChildViewById(root, id);
      if (reloadButton == null) break bind;
      id = R.id.shareButton;
      TextView shareButton = ViewBindings.findChildViewById(root, id);
      if (shareButton == null) break bind;
      inflated = new ActivityLinkBinding(layout, backButton, dismissArea, forwardButton, header, exitButton,
        progressBar, linkSubTitle, linkTitle, webView, moreMenuButton, moreMenu, openInBrowserButton,
        reloadButton, shareButton);
    }
    // Only a break out of the block above leaves this null.
    if (inflated == null) {
      // Reports the first view that the layout lacks
      String resourceName = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    this.binding = inflated;

    this.setContentView(root);
    ActivityLinkBinding linkBinding = this.binding;
    // Refreshes the arrow tints before showing the menu so they match the current history.
    linkBinding.moreMenuButton.setOnClickListener(it -> {
      updateNavigationButtons();
      binding.storytellerDissmissArea.setVisibility(View.VISIBLE);
      binding.storytellerMoreMenu.setVisibility(View.VISIBLE);
    });
    linkBinding.storytellerDissmissArea.setOnClickListener(it -> dismissMoreMenu());

    linkBinding.backButton.setOnClickListener(it -> {
      linkBinding.webView.goBack();
      updateNavigationButtons();
    });
    linkBinding.forwardButton.setOnClickListener(it -> {
      linkBinding.webView.goForward();
      updateNavigationButtons();
    });
    linkBinding.reloadButton.setOnClickListener(it -> linkBinding.webView.reload());
    // The menu closes before sharing; a device with no app able to share logs the failure instead
    // of crashing. The URL may be null if nothing has loaded.
    linkBinding.shareButton.setOnClickListener(it -> {
      try {
        dismissMoreMenu();
        String url = linkBinding.webView.getUrl();
        LinkViewModel.shareLink(this, url);
      } catch (ActivityNotFoundException e) {
        getLogger().log("Failed to find sharing app ", "Storyteller", e);
      }
    });
    // With no loaded URL nothing happens and the menu stays open; a missing browser app is logged,
    // not thrown.
    linkBinding.openInBrowserButton.setOnClickListener(it -> {
      try {
        String url = linkBinding.webView.getUrl();
        if (url != null) {
          dismissMoreMenu();
          getViewModel().openInBrowser(url);
        }
      } catch (ActivityNotFoundException e) {
        getLogger().log("Failed to find browsing app ", "Storyteller", e);
      }
    });

    // Same path as the system back press, so both exits are handled in one place by the events
    // observer.
    linkBinding.exitButton.setOnClickListener(it -> getViewModel().events.setValue(LinkEvent.EXIT));

    String linkUrl = null;
    Bundle extras = this.getIntent().getExtras();
    if (extras != null) {
      linkUrl = extras.getString("EXTRA_LINK_URL");
    }

    // An absent or empty URL ends the activity.
    if (linkUrl == null || linkUrl.length() == 0) {
      this.finish();
    }

    WebView webView = this.binding.webView;
    webView.setWebChromeClient(new LinkChromeClient(this));
    webView.setWebViewClient(new LinkWebViewClient(this));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAllowContentAccess(true);
    webView.getSettings().setAllowFileAccess(false);
    webView.getSettings().setAllowFileAccessFromFileURLs(false);
    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.loadUrl(linkUrl);

    // Resolved here only for the typeface; resolveColors resolves the theme again on its own.
    UiTheme.ResolvedTheme theme = ((ListViewConfig) this.themeProviderLazy.getValue()).resolve(this);
    LinkColors colors = this.resolveColors();
    ActivityLinkBinding themed = this.binding;

    themed.storytellerLinkTitle.setTextColor(colors.textColor);
    themed.storytellerLinkSubTitle.setTextColor(colors.subtitleColor);
    themed.shareButton.setTextColor(colors.textColor);
    themed.openInBrowserButton.setTextColor(colors.textColor);
    themed.header.setBackgroundColor(colors.headerColor);
    themed.storytellerMoreMenu.setBackgroundColor(colors.headerColor);
    TextStyles.applyFont(themed.storytellerLinkTitle, theme.getTypeface());
    TextStyles.applyFont(themed.storytellerLinkSubTitle, theme.getTypeface());
    // The exit button always uses disabledTint, while back and forward start with enabledTint
    // whatever the history, until updateNavigationButtons first runs.
    ImageViewCompat.setImageTintList(themed.exitButton, colors.disabledTint);
    ImageViewCompat.setImageTintList(themed.backButton, colors.enabledTint);
    ImageViewCompat.setImageTintList(themed.forwardButton, colors.enabledTint);
    ImageViewCompat.setImageTintList(themed.reloadButton, colors.enabledTint);
    ImageViewCompat.setImageTintList(themed.moreMenuButton, colors.enabledTint);
  }

  @Override
  public final void onDestroy() {
    Dialog shown = dialog;
    if (shown != null) {
      shown.dismiss();
    }
    super.onDestroy();
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Observing from onStart and removing in onStop limits callbacks to the visible period of the
    // activity.
    getViewModel().state.observe(this, (Observer) stateObserverLazy.getValue());
    getViewModel().events.observe(this, (Observer) errorObserverLazy.getValue());
  }

  @Override
  public final void onStop() {
    super.onStop();
    // Removal uses the same lazily built instances that onStart added.
    getViewModel().state.removeObserver((Observer) stateObserverLazy.getValue());
    getViewModel().events.removeObserver((Observer) errorObserverLazy.getValue());
  }

  /**
   * Picks the light or dark color resources from the resolved theme's isDark flag. Both branches
   * pass the theme's primary color as the fourth LinkColors argument, so only the text, subtitle,
   * header and disabled colors differ between modes.
   */
  public final LinkColors resolveColors() {
    UiTheme.ResolvedTheme theme = ((ListViewConfig) themeProviderLazy.getValue()).resolve(this);
    boolean dark = theme.isDark();
    int primaryColor = theme.getColors().getPrimary();
    if (!dark) {
      int textColor = ContextCompat.getColor(this, R.color.storyteller_link_text_light);
      int subtitleColor = ContextCompat.getColor(this, R.color.storyteller_link_subtitle_light);
      int headerColor = ContextCompat.getColor(this, R.color.storyteller_link_header_light);
      int disabledColor = ContextCompat.getColor(this, R.color.storyteller_link_disabled_light);
      return new LinkColors(textColor, subtitleColor, headerColor, primaryColor, disabledColor);
    }
    int textColor = ContextCompat.getColor(this, R.color.storyteller_link_text_dark);
    int subtitleColor = ContextCompat.getColor(this, R.color.storyteller_link_subtitle_dark);
    int headerColor = ContextCompat.getColor(this, R.color.storyteller_link_header_dark);
    int disabledColor = ContextCompat.getColor(this, R.color.storyteller_link_disabled_dark);
    return new LinkColors(textColor, subtitleColor, headerColor, primaryColor, disabledColor);
  }
}
