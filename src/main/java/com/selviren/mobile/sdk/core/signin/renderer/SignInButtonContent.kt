/*
 * Creates the child views of a sign-in button from the button's context and dimension resources,
 * and reads its padding and inner gap in pixels. The button is held weakly, so this object does
 * not keep the layout alive. The loading state is not stored separately: it is read from the
 * spinner's visibility, so showing or hiding the spinner is what switches it.
 */
package com.selviren.mobile.sdk.core.signin.renderer

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selviren.mobile.R
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * The child views of a sign-in button: label, logo, badge and the spinner shown while signing in.
 */
internal class SignInButtonContent(buttonView: ConstraintLayout) {
    /**
     * The delegate must be set before logoImage and badgeImage are built, because imageView reads
     * the context through it. Moving this line below them would break construction.
     */
    val buttonView: ConstraintLayout? by WeakReferenceDelegate(buttonView)

    /**
     * Read from the strong constructor parameter, and declared before the images because imageView
     * uses it.
     */
    private val resources = buttonView.resources

    val textView = TextView(buttonView.context).apply {
        id = View.generateViewId()
        maxLines = 1
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Keeps the label's text when the view's saved state is restored.
        freezesText = true
    }

    /**
     * Each bound is a dimension resource converted to whole pixels for the current screen density.
     */
    val logoImage = imageView(
        R.dimen.klarna_button_logo_min_width_klarna_inapp_sdk,
        R.dimen.klarna_button_logo_min_height_klarna_inapp_sdk,
        R.dimen.klarna_button_logo_max_width_klarna_inapp_sdk,
        R.dimen.klarna_button_logo_max_height_klarna_inapp_sdk
    )

    val badgeImage = imageView(
        R.dimen.klarna_button_badge_min_width_klarna_inapp_sdk,
        R.dimen.klarna_button_badge_min_height_klarna_inapp_sdk,
        R.dimen.klarna_button_badge_max_width_klarna_inapp_sdk,
        R.dimen.klarna_button_badge_max_height_klarna_inapp_sdk
    )

    /**
     * INVISIBLE rather than GONE, so the spinner keeps its place in the layout while it is hidden.
     */
    val loadingSpinner = ProgressBar(buttonView.context).apply {
        id = View.generateViewId()
        isIndeterminate = true
        visibility = View.INVISIBLE
    }

    val buttonPadding: Int = resources.getDimensionPixelSize(R.dimen.klarna_button_padding_klarna_inapp_sdk)

    val buttonSpacing: Int = resources.getDimensionPixelSize(R.dimen.klarna_button_inner_gap_klarna_inapp_sdk)

    /**
     * True only while the spinner is VISIBLE; hiding it ends the loading state.
     */
    fun isLoading(): Boolean = loadingSpinner.visibility == View.VISIBLE

    /**
     * Called during construction, while the parameter still holds the button, so the weak lookup
     * returns a context at that point. adjustViewBounds makes the image keep its aspect ratio
     * inside the min and max bounds.
     */
    private fun imageView(minWidth: Int, minHeight: Int, maxWidth: Int, maxHeight: Int) = ImageView(buttonView?.context).apply {
        id = View.generateViewId()
        adjustViewBounds = true
        minimumWidth = resources.getDimensionPixelSize(minWidth)
        minimumHeight = resources.getDimensionPixelSize(minHeight)
        this.maxWidth = resources.getDimensionPixelSize(maxWidth)
        this.maxHeight = resources.getDimensionPixelSize(maxHeight)
    }
}
