/*
 * Gives code typed access to the link screen's views through public final fields, one per view.
 * The constructor only stores what it is passed. It does not inflate, look up or null-check any
 * view, so whoever builds it must pass views taken from the inflated layout.
 */
package com.torsano.a2;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of the link screen's layout (storyteller_activity_link), bound by LinkActivity. */
public final class ActivityLinkBinding {
  public final ConstraintLayout root;
  public final ImageView backButton;
  public final View storytellerDissmissArea;
  public final ImageView forwardButton;
  public final View header;
  public final AppCompatImageButton exitButton;
  public final ProgressBar progressBar;
  public final AppCompatTextView storytellerLinkSubTitle;
  public final AppCompatTextView storytellerLinkTitle;
  public final WebView webView;
  public final ImageView moreMenuButton;
  public final LinearLayout storytellerMoreMenu;
  public final TextView openInBrowserButton;
  public final ImageView reloadButton;
  public final TextView shareButton;

  /**
   * Arguments are stored in the order given, and several share a type (ImageView, TextView,
   * AppCompatTextView), so swapping two of them still compiles but binds the wrong view.
   */
  public ActivityLinkBinding(ConstraintLayout root, ImageView backButton, View storytellerDissmissArea,
      ImageView forwardButton, View header, AppCompatImageButton exitButton, ProgressBar progressBar,
      AppCompatTextView storytellerLinkSubTitle, AppCompatTextView storytellerLinkTitle, WebView webView,
      ImageView moreMenuButton, LinearLayout storytellerMoreMenu, TextView openInBrowserButton,
      ImageView reloadButton, TextView shareButton) {
    this.root = root;
    this.backButton = backButton;
    this.storytellerDissmissArea = storytellerDissmissArea;
    this.forwardButton = forwardButton;
    this.header = header;
    this.exitButton = exitButton;
    this.progressBar = progressBar;
    this.storytellerLinkSubTitle = storytellerLinkSubTitle;
    this.storytellerLinkTitle = storytellerLinkTitle;
    this.webView = webView;
    this.moreMenuButton = moreMenuButton;
    this.storytellerMoreMenu = storytellerMoreMenu;
    this.openInBrowserButton = openInBrowserButton;
    this.reloadButton = reloadButton;
    this.shareButton = shareButton;
  }
}
