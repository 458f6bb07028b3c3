/*
 * Draws an express checkout button inside a ConstraintLayout and switches between three layouts as
 * the button's size changes. Construction builds the localized label and registers a layout
 * listener. render() sets the background, text, logo and badge, then picks a display mode from the
 * current width. Each size change measures the text and badge again; when the resulting mode
 * differs from the stored one, the children are removed and re-added with ConstraintSet rules for
 * that mode. Failures inside render are reported as a ButtonRenderFailed error through analytics
 * and the button's controller instead of being thrown.
 */
package com.selviren.mobile.sdk.core.expresscheckout.renderer

import android.graphics.Typeface
import android.text.SpannableString
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.selviren.mobile.R
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonStyle
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutButton
import com.selviren.mobile.sdk.api.expresscheckout.KlarnaExpressCheckoutError
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.MobileSdkErrorPayload
import com.selviren.mobile.sdk.core.expresscheckout.analytics.payload.ExpressCheckoutButtonPayload
import com.selviren.mobile.sdk.core.expresscheckout.di.ExpressCheckoutDependencyContainer
import com.selviren.mobile.sdk.core.io.configuration.model.readLocalizationValue
import com.selviren.mobile.sdk.core.klarnabutton.KlarnaButtonUtil
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.addChild
import com.selviren.mobile.sdk.core.util.platform.centerChildById
import com.selviren.mobile.sdk.core.util.platform.getColorFromResource

internal class ExpressCheckoutButtonRenderer(
    dependencyContainer: ExpressCheckoutDependencyContainer?,
    buttonView: ConstraintLayout,
    val buttonTheme: KlarnaButtonTheme,
    val buttonShape: KlarnaButtonShape,
    val buttonStyle: KlarnaButtonStyle,
    val locale: String
) {

    /**
     * Held through a weak reference, so each access may yield null; every use below goes through a
     * safe call and then falls back or skips the step.
     */
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    val content = ExpressCheckoutButtonContent(buttonView)

    /**
     * Built during construction from the localized "button.label.paywith" entry for the given
     * locale, trimmed. The bundled string resource is used whenever the container, configuration,
     * entry or localization is missing.
     */
    private val label: SpannableString = run {
        val labelRaw = dependencyContainer?.provideAssetsController()?.configuration
            ?.readTextObject("button.label.paywith")
            ?.readLocalizationValue(locale)?.trim()?.toString()
            ?: buttonView.resources.getString(R.string.pay_with_klarna_inapp_sdk)

        KlarnaButtonUtil.createLabel(labelRaw, getTypeface())
    }

    private fun getTypeface(): Typeface {
        createStyle()
        return Typeface.DEFAULT
    }

    /**
     * Stays null until the first onWidthChanged resolves a mode. While null, calculateHeight takes
     * its else branch and applyDisplayMode adds no children.
     */
    private var displayMode: ExpressCheckoutDisplayMode? = null

    /**
     * Runs after the property initializers above, so content and label already exist when the
     * layout listener is installed.
     */
    init {
        setupLayout()
    }

    /**
     * A new style is built on every call from the view's current context, which is null once the
     * view is gone, and the three button options.
     */
    private fun createStyle() = ExpressCheckoutButtonStyle.create(
        content.buttonView()?.context,
        buttonTheme,
        buttonShape,
        buttonStyle
    )

    private fun getBackgroundDrawable() = createStyle().createBackground(content.buttonView()?.context)

    private fun getLogoDrawable() = createStyle().createLogo(content.buttonView()?.context)

    private fun getTextColor() = content.buttonView()?.context?.let { context ->
        context.getColorFromResource(createStyle().textColorResource())
    }

    /**
     * Horizontal space the logo needs, with one padding on each side.
     */
    fun calculateLogoWidth(): Int = content.padding + content.logoView().width + content.padding

    fun calculateHeight(): Int {
        val padding = content.padding

        val textHeight = KlarnaButtonUtil.measureTextHeight(content.textView(), label.toString())
        val logoHeight = content.logoView().minimumHeight
        val badgeHeight = content.badgeView().minimumHeight

        val badgeVerticalPadding = KlarnaButtonUtil.getDimensionFromResource(
            content.buttonView()?.context, R.dimen.klarna_button_badge_vertical_padding_klarna_inapp_sdk, 12
        )
        val logoVerticalPadding = KlarnaButtonUtil.getDimensionFromResource(
            content.buttonView()?.context, R.dimen.klarna_button_logo_vertical_padding_klarna_inapp_sdk, 14
        )

        // Each mode adds vertical padding twice around its tallest part. For SHOW_LOGO_ONLY with
        // text height 20, logo height 18 and logo padding 14, the result is max(20, 18) + 14 + 14
        // = 48.
        return when (displayMode) {
            ExpressCheckoutDisplayMode.SHOW_LOGO_ONLY -> (maxOf(textHeight, logoHeight)) + logoVerticalPadding + logoVerticalPadding
            ExpressCheckoutDisplayMode.SHOW_BADGE_ONLY, ExpressCheckoutDisplayMode.SHOW_BADGE_WITH_TEXT -> (maxOf(
                textHeight,
                badgeHeight
            )) + badgeVerticalPadding + badgeVerticalPadding

            else -> padding + (maxOf(logoHeight, badgeHeight)) + padding
        }
    }

    /**
     * Visuals are applied before onWidthChanged, so the width check measures the text and badge
     * that were just set. A null width means the view is gone, and mode resolution is skipped.
     */
    fun render() {
        try {
            applyBackground()
            applyText()
            applyLogoImage()
            applyBadgeImage()
            onWidthChanged(content.buttonView()?.width)
        } catch (e: Throwable) {
            // The session id is attached only if the container is still reachable; otherwise it is
            // null.
            val relatedSessionId = dependencyContainer?.provideIntegrationController()?.sessionId
            val sdkError = KlarnaExpressCheckoutError(
                KlarnaExpressCheckoutError.ButtonRenderFailed,
                "Failed to render Klarna Express Checkout Button.",
                true,
                relatedSessionId
            )
            // Logs the error together with the locale and the button's shape, theme and style;
            // nothing is logged if the container has been released.
            dependencyContainer?.provideAnalyticsLoggerDelegate()?.logEvent(
                createErrorEvent(
                    "expressCheckoutButtonRenderFailed",
                    sdkError.message
                ).add(MobileSdkErrorPayload.from((sdkError)))
                    .add(ExpressCheckoutButtonPayload(locale, buttonShape, buttonTheme, buttonStyle))
            )
            (content.buttonView() as? KlarnaExpressCheckoutButton)?.controller?.onError(sdkError)
        }
    }

    private fun setupLayout() {
        content.buttonView()?.apply {
            // Makes the view's outline follow its background drawable, so elevation and clipping
            // match the button's shape.
            outlineProvider = ViewOutlineProvider.BACKGROUND

            val padding = content.padding
            setPadding(padding, padding, padding, padding)

            // Listen for layout changes from all sources
            addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val newWidth = right - left
                val newHeight = bottom - top
                val oldWidth = oldRight - oldLeft
                val oldHeight = oldBottom - oldTop

                // Only changes in size reach onWidthChanged; moves that keep the same width and
                // height are ignored.
                if (newWidth != oldWidth || newHeight != oldHeight) {
                    onWidthChanged(newWidth)
                }
            }
        }
    }

    /**
     * Tests whether text, gap and badge fit in one row. With padding 16, text width 100, innerGap
     * 8 and badge width 60, the badge ends at 16 + 100 + 8 + 60 + 16 = 200, so a width of 180
     * counts as overlap.
     */
    private fun onWidthChanged(width: Int?) {
        if (width == null) return
        val padding = content.padding
        val textEndsAt = padding + measureTextWidth(content.textView()) + content.innerGap
        val badgeEndsAt = textEndsAt + content.badgeView().width + padding
        val isTextOverlap = badgeEndsAt > width

        val newDisplayMode = resolveDisplayMode(isTextOverlap, width)

        // Children are rebuilt only when the mode actually changes, not on every size change.
        if (displayMode != newDisplayMode) {
            applyDisplayMode(newDisplayMode)
            displayMode = newDisplayMode
        }
    }

    // -- Display mode calculations

    private fun resolveDisplayMode(isTextOverlap: Boolean, width: Int): ExpressCheckoutDisplayMode {
        // Text with badge is kept whenever it fits. Otherwise, with the numbers above, a width of
        // 180 is at least 60 + 16 + 16 = 92, which gives badge only, while a width of 80 falls
        // back to logo only.
        return if (!isTextOverlap) {
            ExpressCheckoutDisplayMode.SHOW_BADGE_WITH_TEXT
        } else {
            val padding = content.padding
            if (width >= content.badgeView().width + padding + content.padding) {
                ExpressCheckoutDisplayMode.SHOW_BADGE_ONLY
            } else {
                ExpressCheckoutDisplayMode.SHOW_LOGO_ONLY
            }
        }
    }

    // -- Text measurement

    private fun measureTextWidth(textView: TextView): Int {
        // The value returned by fitTextSize for the label at the view's current text size is used
        // as the text width.
        return KlarnaButtonUtil.fitTextSize(
            textView,
            label.toString(),
            textView.textSize
        )
    }

    // -- Renderer calls

    private fun applyBackground() {
        content.buttonView()?.background = getBackgroundDrawable()
    }

    private fun applyText() {
        content.textView().apply {
            // The label is always set. The text color is applied only while a context is available
            // to resolve the style's color resource.
            text = label
            getTextColor()?.let {
                setTextColor(it)
            }
        }
    }

    private fun applyLogoImage() {
        content.logoView().setImageDrawable(getLogoDrawable())
    }

    private fun applyBadgeImage() {
        content.badgeView().setImageDrawable(createStyle().createBadge(content.buttonView()?.context))
    }

    // -- Display logic

    private fun applyDisplayMode(displayMode: ExpressCheckoutDisplayMode? = this.displayMode) {
        content.buttonView()?.apply {
            // A WRAP_CONTENT width is pinned to the current pixel width before the children are
            // swapped, so removing them does not resize the button.
            val layoutParams = layoutParams
            layoutParams?.let { params ->
                if (params.width == ConstraintLayout.LayoutParams.WRAP_CONTENT) {
                    params.width = width
                }
            }
            // Clears the previous mode's children. Each mode below adds only the views it shows.
            removeAllViews()

            when (displayMode) {
                ExpressCheckoutDisplayMode.SHOW_BADGE_WITH_TEXT -> applyDisplayModeBadgeWithText()
                ExpressCheckoutDisplayMode.SHOW_BADGE_ONLY -> applyDisplayModeBadgeOnly()
                ExpressCheckoutDisplayMode.SHOW_LOGO_ONLY -> applyDisplayModeLogoOnly()
                else -> {}
            }
        }
    }

    /**
     * The children are added before the set is cloned, so the clone holds their ids. Text and
     * badge are centered and packed into one horizontal chain, and innerGap separates them as the
     * badge's left margin.
     */
    private fun ConstraintLayout.applyDisplayModeBadgeWithText() {
        fun createLayoutParams() = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        addChild(content.textView()) { createLayoutParams() }
        addChild(content.badgeView()) { createLayoutParams() }

        val set = ConstraintSet()
        set.clone(this)

        set.centerChildById(content.textView().id)
        set.centerChildById(content.badgeView().id)
        set.connect(content.textView().id, ConstraintSet.RIGHT, content.badgeView().id, ConstraintSet.LEFT)
        set.connect(content.badgeView().id, ConstraintSet.LEFT, content.textView().id, ConstraintSet.RIGHT)

        set.createHorizontalChain(
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT,
            intArrayOf(content.textView().id, content.badgeView().id),
            floatArrayOf(0f, 0f),
            ConstraintSet.CHAIN_PACKED
        )
        set.setMargin(content.badgeView().id, ConstraintSet.LEFT, content.innerGap)

        set.applyTo(this)
    }

    /**
     * Only the badge is added and centered in the button.
     */
    private fun ConstraintLayout.applyDisplayModeBadgeOnly() {
        fun createLayoutParams() = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        addChild(content.badgeView()) { createLayoutParams() }
        val set = ConstraintSet()
        set.clone(content.buttonView()!!)

        set.centerChildById(content.badgeView().id)
        set.applyTo(content.buttonView()!!)
    }

    /**
     * Only the logo is added and centered, for widths too narrow for the badge.
     */
    private fun ConstraintLayout.applyDisplayModeLogoOnly() {
        fun createLayoutParams() = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        addChild(content.logoView()) { createLayoutParams() }

        val set = ConstraintSet()
        set.clone(content.buttonView()!!)

        set.centerChildById(content.logoView().id)
        set.applyTo(content.buttonView()!!)
    }
}
