/*
 * Builds the label-only Express Button inside a caller-supplied LinearLayout and reports whether
 * rendering worked. The constructor runs setupLayout, which configures the container and attaches
 * one auto-sizing text view. The base renderer's render step then reads the overridden properties:
 * label text, typefaces, colours and background. Style getters call resolveStyle on every read, so
 * they follow the current theme and shape. render logs a success event, or turns any failure into
 * a KlarnaExpressButtonError for the integration controller and analytics. The view and dependency
 * container are held weakly, so each use of them tolerates null.
 */
package com.selviren.mobile.sdk.core.expressbutton

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.selviren.mobile.R
import com.selviren.mobile.sdk.api.button.KlarnaButtonLabel
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.api.expressbutton.KlarnaExpressButtonError
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.expressbutton.di.ExpressButtonDependencyContainer
import com.selviren.mobile.sdk.core.klarnabutton.KlarnaButtonRenderer
import com.selviren.mobile.sdk.core.klarnabutton.KlarnaButtonUtil
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class ExpressButtonRenderer(
    buttonView: LinearLayout,
    buttonTheme: KlarnaButtonTheme,
    buttonShape: KlarnaButtonShape,
    buttonLabel: KlarnaButtonLabel,
    dependencyContainer: ExpressButtonDependencyContainer
) : KlarnaButtonRenderer(buttonTheme, buttonShape, buttonLabel) {

    /**
     * Held weakly, so analytics and error reporting are skipped without error once the container
     * has been collected.
     */
    private val dependencyContainer: ExpressButtonDependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    override val logoImageView: AppCompatImageView? = null

    override val buttonView: LinearLayout? by WeakReferenceDelegate(buttonView)

    /**
     * Auto-sizing lets the single line shrink from 16 sp down to 12 sp in 1 sp steps before the
     * text is clipped.
     */
    private val labelTextView = AppCompatTextView(buttonView.context).apply {
        // Assign a view id
        id = R.id.keb_text_klarna_inapp_sdk
        // Single centered line of text
        maxLines = 1
        gravity = Gravity.CENTER
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        freezesText = true
        // The label is not clickable
        isClickable = false

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            MIN_TEXT_SIZE,
            MAX_TEXT_SIZE,
            TEXT_SIZE_STEP,
            TypedValue.COMPLEX_UNIT_SP
        )
    }

    override val textView: AppCompatTextView
        get() = labelTextView

    /**
     * Lazy, so the string and its regular typeface are fixed on first access and not re-resolved
     * later.
     */
    private val klarnaLabelText: SpannableString by lazy {
        val resources = buttonView.context.getString(R.string.klarna_logo_klarna_inapp_sdk)
        KlarnaButtonUtil.setSpanWithTypeFace(resources, regularTypeface)
    }
    private val expressCheckoutLabelText: SpannableString by lazy {
        val resources = buttonView.resources.getString(R.string.express_checkout_klarna_inapp_sdk)
        KlarnaButtonUtil.setSpanWithTypeFace(resources, boldTypeface)
    }

    override val iconDrawable: Drawable? = null

    init {
        // Setup layout and button view
        setupLayout()
    }

    /**
     * KLARNA_PRODUCT joins the regular-weight Klarna text, a space and the bold express-checkout
     * text, keeping each part's span; a new string is built on every read.
     */
    override val labelText: SpannableString
        get() {
            return when (buttonLabel) {
                KlarnaButtonLabel.KLARNA -> klarnaLabelText
                KlarnaButtonLabel.KLARNA_PRODUCT ->
                    SpannableString(SpannableStringBuilder()
                        .append(klarnaLabelText).append(" ").append(expressCheckoutLabelText))
            }
        }
    override val boldTypeface: Typeface?
        get() = resolveStyle().getBoldTypeface(buttonView?.context)

    /**
     * Every Throwable from the base render is caught and not rethrown, so a failed render never
     * crashes the host app.
     */
    override fun render() {
        try {
            super.render()
            dependencyContainer?.provideAnalyticsManager()
                ?.logAnalyticEvent(Analytics.Event.KEB_RENDER_SUCCESS.createEvent())
        } catch (exception: Throwable) {
            // The session id is null when the container is gone, and the error is then built
            // without it.
            val integrationController = dependencyContainer
                ?.provideIntegrationController()
            val klarnaError =
                KlarnaExpressButtonError(
                    "KlarnaExpressButtonErrorRender",
                    "Failed to render Klarna Express Button.",
                    true,
                    integrationController?.sessionId
                )
            // The error goes to the integration controller's event handler, which is passed the
            // analytics logger delegate.
            dependencyContainer?.provideIntegrationController()
                ?.sendErrorToEventHandler(klarnaError,
                    dependencyContainer?.provideAnalyticsLoggerDelegate()
                )
            // The analytics message joins the fixed error text with the cause, for example "Failed
            // to render Klarna Express Button. Error: boom".
            dependencyContainer?.provideAnalyticsManager()
                ?.logAnalyticEvent(
                    "kebErrorRender".createErrorEvent(
                        message = "${klarnaError.message} Error: ${exception.message}"
                    )
                )
        }
    }
    override val cornerRadius: Int?
        get() = null

    override val regularTypeface: Typeface?
        get() = resolveStyle().getRegularTypeface(buttonView?.context)

    /**
     * Called by each style getter and given a null context if the button view has been collected.
     */
    private fun resolveStyle(): ExpressButtonStyle {
        return ExpressButtonStyle.resolveStyle(buttonView?.context, buttonTheme, buttonShape)
    }

    override val textColor: Int?
        get() = resolveStyle().getTextColor(buttonView?.context)

    override val iconTint: Int?
        get() = null

    override val strokeColor: Int?
        get() = null

    override val background: Drawable?
        get() = resolveStyle().getBackground(buttonView?.context)

    private fun setupLayout() {
        // If the view has already been collected, no layout is applied and no label is attached.
        val buttonView = buttonView ?: return
        buttonView.apply {
            // The outline follows the background drawable, so shadows and clipping match the
            // background's shape.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            // Resource dimensions set the minimum size, so a short label cannot shrink the button
            // below it.
            minimumHeight =
                    resources.getDimensionPixelSize(R.dimen.keb_min_height_klarna_inapp_sdk)
            minimumWidth =
                    resources.getDimensionPixelSize(R.dimen.keb_min_width_klarna_inapp_sdk)
            val padding = resources.getDimensionPixelSize(R.dimen.keb_padding_klarna_inapp_sdk)
            setPadding(padding, padding, padding, padding)
        }

        // Add the label to the button if it is not there yet
        if (buttonView.indexOfChild(labelTextView) == -1) {
            // MATCH_PARENT makes the label fill the padded button, so its centred gravity centres
            // the text within the whole button.
            val labelTextParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            buttonView.addView(labelTextView, labelTextParams)
        }
    }

    companion object {
        /**
         * Bounds and step in sp for the auto-size call on the label.
         */
        private const val MIN_TEXT_SIZE = 12
        private const val MAX_TEXT_SIZE = 16
        private const val TEXT_SIZE_STEP = 1
    }
}
