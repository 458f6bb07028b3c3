/*
 * Holds every view of the onboarding card in final fields, so code reaches them without lookups.
 * The views form four gesture groups, back, forward, move and pause, each an image with a title
 * and a subtitle. Beside them sit the card's own title, subtitle, start button and card view.
 * Nothing here finds or changes a view; the constructor only stores what it is given.
 */
package com.torsano.databinding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

/** The onboarding container's views; the container itself is the start area. */
public final class OnboardingViews {
  public final FrameLayout startArea;
  public final AppCompatImageView backGestureImage;
  public final AppCompatTextView backGestureSubTitle;
  public final AppCompatTextView backGestureTitle;
  public final AppCompatImageView forwardGestureImage;
  public final AppCompatTextView forwardGestureSubTitle;
  public final AppCompatTextView forwardGestureTitle;
  public final AppCompatImageView moveGestureImage;
  public final AppCompatTextView moveGestureSubTitle;
  public final AppCompatTextView moveGestureTitle;
  public final AppCompatImageView pauseGestureImage;
  public final AppCompatTextView pauseGestureSubTitle;
  public final AppCompatTextView pauseGestureTitle;
  public final AppCompatButton startButton;
  public final CardView cardView;
  public final AppCompatTextView subTitle;
  public final AppCompatTextView titleView;

  /**
   * Takes the views in the same order as the fields, with each gesture group as image, subtitle,
   * title. Swapping two arguments of the same type compiles but wires the wrong view, so callers
   * must keep this order.
   */
  public OnboardingViews(FrameLayout startArea,
      AppCompatImageView backGestureImage, AppCompatTextView backGestureSubTitle, AppCompatTextView backGestureTitle,
      AppCompatImageView forwardGestureImage, AppCompatTextView forwardGestureSubTitle, AppCompatTextView forwardGestureTitle,
      AppCompatImageView moveGestureImage, AppCompatTextView moveGestureSubTitle, AppCompatTextView moveGestureTitle,
      AppCompatImageView pauseGestureImage, AppCompatTextView pauseGestureSubTitle, AppCompatTextView pauseGestureTitle,
      AppCompatButton startButton, CardView cardView, AppCompatTextView subTitle, AppCompatTextView titleView) {
    this.startArea = startArea;
    this.backGestureImage = backGestureImage;
    this.backGestureSubTitle = backGestureSubTitle;
    this.backGestureTitle = backGestureTitle;
    this.forwardGestureImage = forwardGestureImage;
    this.forwardGestureSubTitle = forwardGestureSubTitle;
    this.forwardGestureTitle = forwardGestureTitle;
    this.moveGestureImage = moveGestureImage;
    this.moveGestureSubTitle = moveGestureSubTitle;
    this.moveGestureTitle = moveGestureTitle;
    this.pauseGestureImage = pauseGestureImage;
    this.pauseGestureSubTitle = pauseGestureSubTitle;
    this.pauseGestureTitle = pauseGestureTitle;
    this.startButton = startButton;
    this.cardView = cardView;
    this.subTitle = subTitle;
    this.titleView = titleView;
  }
}
