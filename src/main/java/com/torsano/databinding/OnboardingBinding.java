/*
 * Pairs the onboarding layout's root with the holder of the views inside its container; it only
 * stores both references, which the constructor sets once.
 */
package com.torsano.databinding;

import android.widget.LinearLayout;

/** The onboarding layout (storyteller_onboarding): its root and the views inside its container. */
public final class OnboardingBinding {
  public final LinearLayout root;
  public final OnboardingViews storytellerOnboardingContainer;

  public OnboardingBinding(LinearLayout root, OnboardingViews storytellerOnboardingContainer) {
    this.root = root;
    this.storytellerOnboardingContainer = storytellerOnboardingContainer;
  }
}
