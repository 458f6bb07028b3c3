/*
 * Builds the child views of an express checkout button inside a given ConstraintLayout: a
 * single-line centred label and two image views, one for a logo and one for a badge, each bounded
 * by dimension resources. All three views use the container's context but are not added to it
 * here. The container itself is kept only through a delegate. Padding and gap sizes are read once
 * from resources.
 */
package com.selviren.mobile.sdk.core.expresscheckout.renderer

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.selviren.mobile.R
import com.selviren.mobile.sdk.core.klarnabutton.KlarnaButtonUtil
import com.selviren.mobile.sdk.core.ui.BoundedImageView
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class ExpressCheckoutButtonContent(buttonView: ConstraintLayout) {

    /**
     * The label starts at 16sp and autosizes uniformly between the companion's limits, so a long
     * label shrinks in 1sp steps (16, 15, 14, 13, 12) until it fits on one line. freezesText keeps
     * its text when view state is saved and restored.
     */
    internal val textView = AppCompatTextView(buttonView.context).apply {
        id = R.id.kec_text_klarna_inapp_sdk
        maxLines = 1
        gravity = Gravity.CENTER
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        freezesText = true
        isClickable = false
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            minTextSize,
            maxTextSize,
            stepSize,
            TypedValue.COMPLEX_UNIT_SP
        )
    }

    /**
     * adjustViewBounds lets the logo keep its aspect ratio while it is held between the min and
     * max dimension resources.
     */
    internal val logoView = BoundedImageView(buttonView.context).apply {
        id = R.id.kec_logo_klarna_inapp_sdk
        isClickable = false
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        adjustViewBounds = true
        minimumWidth = resources.getDimensionPixelSize(R.dimen.klarna_button_logo_min_width_klarna_inapp_sdk)
        minimumHeight = resources.getDimensionPixelSize(R.dimen.klarna_button_logo_min_height_klarna_inapp_sdk)
        maxWidth = resources.getDimensionPixelSize(R.dimen.klarna_button_logo_max_width_klarna_inapp_sdk)
        maxHeight = resources.getDimensionPixelSize(R.dimen.klarna_button_logo_max_height_klarna_inapp_sdk)
    }

    /**
     * The badge follows the same pattern as the logo but uses its own badge dimension resources.
     */
    internal val badgeView = BoundedImageView(buttonView.context).apply {
        id = R.id.kec_badge_klarna_inapp_sdk
        isClickable = false
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        adjustViewBounds = true
        minimumWidth = resources.getDimensionPixelSize(R.dimen.klarna_button_badge_min_width_klarna_inapp_sdk)
        minimumHeight = resources.getDimensionPixelSize(R.dimen.klarna_button_badge_min_height_klarna_inapp_sdk)
        maxWidth = resources.getDimensionPixelSize(R.dimen.klarna_button_badge_max_width_klarna_inapp_sdk)
        maxHeight = resources.getDimensionPixelSize(R.dimen.klarna_button_badge_max_height_klarna_inapp_sdk)
    }

    /**
     * The container is reached only through this delegate, so buttonView is nullable and callers
     * must handle null.
     */
    private val buttonViewDelegate = WeakReferenceDelegate<ConstraintLayout>(buttonView)

    internal val buttonView: ConstraintLayout? by buttonViewDelegate

    /**
     * These functions return the same instances as the matching properties.
     */
    fun buttonView(): ConstraintLayout? = buttonView

    fun textView(): AppCompatTextView = textView

    fun logoView(): BoundedImageView = logoView

    fun badgeView(): BoundedImageView = badgeView

    /**
     * Padding and innerGap are vals computed once from the construction context, so they do not
     * update after a configuration change.
     */
    val padding: Int = KlarnaButtonUtil.dpToPixel(buttonView.context, R.dimen.klarna_button_padding_klarna_inapp_sdk)

    val innerGap: Int =
        KlarnaButtonUtil.dpToPixel(buttonView.context, R.dimen.klarna_button_inner_gap_klarna_inapp_sdk)

    /**
     * Sizes are in sp and feed the text view's autosize setup.
     */
    private companion object {
        // The autosize options set where the minimum and maximum sizes of text ranges from 12sp to 16sp
        const val minTextSize = 12
        const val maxTextSize = 16
        const val stepSize = 1
    }
}
