package com.selviren.mobile.sdk.core.signin.renderer

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.selviren.mobile.R
import com.selviren.mobile.sdk.api.button.KlarnaButtonLabel
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme
import com.selviren.mobile.sdk.api.signin.KlarnaSignInButtonLogoAlignment
import com.selviren.mobile.sdk.api.signin.KlarnaSignInError
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.authorization.AuthorizationState
import com.selviren.mobile.sdk.core.klarnabutton.KlarnaButtonUtil
import com.selviren.mobile.sdk.core.signin.di.SignInDependencyContainer
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.addChild
import com.selviren.mobile.sdk.core.util.platform.centerChildById
import com.selviren.mobile.sdk.core.util.platform.getColorFromResource

/**
 * Renders the sign-in button, applying the theme and shape based background, text and images,
 * and switching the display mode depending on the available width.
 *
 * @param dependencyContainer the [SignInDependencyContainer] of the sign-in button.
 * @param buttonTheme the [KlarnaButtonTheme] describes the theming of the button.
 * @param buttonShape the [KlarnaButtonShape] describes the shape of the button.
 * @param buttonLabel the [KlarnaButtonLabel] describes the label of the button.
 * @param logoAlignment the [KlarnaSignInButtonLogoAlignment] describes the alignment of the button's logo.
 */
internal class SignInButtonRenderer(
    dependencyContainer: SignInDependencyContainer?,
    buttonView: ConstraintLayout,
    buttonTheme: KlarnaButtonTheme,
    buttonShape: KlarnaButtonShape,
    buttonLabel: KlarnaButtonLabel,
    logoAlignment: KlarnaSignInButtonLogoAlignment?
) : Observer<AuthorizationState> {

    private var displayMode: SignInDisplayMode? = null
    /**
     * Every read goes through WeakReferenceDelegate and is nullable, so each use checks for null.
     */
    private val dependencyContainer: SignInDependencyContainer? by WeakReferenceDelegate(dependencyContainer)
    val content = SignInButtonContent(buttonView)
    internal var buttonTheme: KlarnaButtonTheme = buttonTheme
    internal var buttonShape: KlarnaButtonShape = buttonShape
    internal var buttonLabel: KlarnaButtonLabel = buttonLabel
    internal var logoAlignment: KlarnaSignInButtonLogoAlignment? = logoAlignment

    /**
     * The text shown when the logo is aligned to the left; the spanned text is rebuilt only when
     * the value differs.
     */
    internal var defaultText: String = buttonView.resources.getString(R.string.sign_in_text_default_klarna_inapp_sdk)
        set(value) {
            if (field != value) {
                field = value
                defaultSpannedText = KlarnaButtonUtil.spannedFromText(value, typeface)
            }
        }
    /**
     * Property initializers run in declaration order, and the typeface getter reads buttonStyle,
     * which needs content, buttonTheme and buttonShape. Those must stay declared above this line,
     * or they are still unset when it runs.
     */
    private var defaultSpannedText: SpannableString = KlarnaButtonUtil.spannedFromText(defaultText, typeface)

    /**
     * The text shown when the logo is not aligned to the left, trimmed.
     */
    internal var continueText: String = buttonView.resources
        .getString(R.string.sign_in_text_continue_with_klarna_inapp_sdk).trim()
        set(value) {
            if (field != value.trim()) {
                field = value.trim()
                continueSpannedText = KlarnaButtonUtil.spannedFromText(field, typeface)
            }
        }
    private var continueSpannedText: SpannableString = KlarnaButtonUtil.spannedFromText(continueText, typeface)

    /**
     * The button style derived from the button's theme and shape.
     */
    val buttonStyle: SignInButtonStyle
        get() {
            val context = content.buttonView?.context
            return SignInButtonStyle.create(context, buttonTheme, buttonShape)
        }


    /**
     * Returns the drawable for the button's background, based on the button style.
     */
    private val badgeDrawable: Drawable?
        get() {
            val context = content.buttonView?.context
            val buttonStyle = buttonStyle
            return buttonStyle.buttonBackground(context)
        }

    /**
     * Returns the drawable for the logo image, based on the button style.
     */
    private val logoDrawable: Drawable?
        get() {
            val context = content.buttonView?.context
            val buttonStyle = buttonStyle
            return buttonStyle.buttonLogoImage(context)
        }

    /**
     * Returns the tint of the loading spinner, based on the button style.
     */
    private val loadingSpinnerTint: ColorStateList?
        get() {
            val buttonStyle = buttonStyle
            return buttonStyle.loadingSpinnerTint(content.buttonView?.context)
        }

    /**
     * Returns the typeface for the button's text.
     */
    private val typeface: Typeface
        get() {
            buttonStyle
            // Always the default typeface, whatever the style.
            return Typeface.DEFAULT
        }

    /**
     * The color is based on the button style and is intended to be used for the button's text view.
     */
    private val textColor: Int?
        get() {
            val context = content.buttonView?.context
            return context?.getColorFromResource(buttonStyle.textColor())
        }

    /**
     * The text color resolved from the button style.
     */
    val buttonTextColor: Int?
        get() {
            val context = content.buttonView?.context
            return context?.getColorFromResource(buttonStyle.textColor())
        }

    /**
     * Renders the sign-in button by updating the button's background, text, logo image, spinner tint
     * and badge image views, then updates the layout for the current width.
     */
    fun render() {
        // Any Throwable is caught and reported to the event handler and analytics, never rethrown.
        // Steps that ran before the failure stay applied.
        try {
            applyBackground()
            applyText()
            applyLogoImage()
            applyLoadingSpinnerTint()
            applyBadgeImage()
            // Before the first layout pass the width is 0. The layout change listener runs this
            // again once the size changes.
            content.buttonView?.let { view ->
                updateLayoutForWidth(view.width)
            }
        } catch (exception: Throwable) {
            val e = KlarnaSignInError(
                "KlarnaSignInErrorRenderButtonFailed",
                "Failed to render Acme Sign-in Button.",
                true,
                dependencyContainer?.provideIntegrationController()?.sessionId
            )
            dependencyContainer?.provideIntegrationController()?.sendErrorToEventHandler(
                e,
                dependencyContainer?.provideAnalyticsLoggerDelegate()
            )
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createErrorEvent(
                    "signInRenderButtonExceptionError",
                    "Failed to render Acme Sign-in Button. Error: Caught exception with message: ${exception.message}"
                )
            )
        }
    }

    // Updates the button's background based on the button's theme and shape values.
    private fun applyBackground() {
        content.buttonView?.background = badgeDrawable
    }

    // Updates the button's badge image based on the button's theme and shape values.
    private fun applyBadgeImage() {
        val badgeImage = content.badgeImage
        badgeImage.setImageDrawable(buttonStyle.badgeImage(content.buttonView?.context))
    }

    // Updates the button's text color and string value based on the button's theme.
    private fun applyText() {
        val textView = content.textView
        textView.text = getDisplayedText()
        val textColor = textColor
        textColor?.let { textView.setTextColor(it) }
    }

    // Updates the button's logo image based on the button's theme and shape values.
    private fun applyLogoImage() {
        content.logoImage.setImageDrawable(logoDrawable)
    }

    // Updates the loading spinner's tint based on the button style.
    private fun applyLoadingSpinnerTint() {
        content.loadingSpinner.indeterminateTintList = loadingSpinnerTint
    }

    private fun setupLayout() {
        content.buttonView?.apply {
            // Shadows and outline clipping follow the shape of the background drawable.
            outlineProvider = ViewOutlineProvider.BACKGROUND

            val padding = content.buttonPadding
            setPadding(padding, padding, padding, padding)

            // Updates the layout when the size changes
            addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val isWidthChanged = right - left != oldRight - oldLeft
                val isHeightChanged = bottom - top != oldBottom - oldTop
                // A height change also triggers an update, although the mode is chosen from the
                // width only.
                if (isWidthChanged || isHeightChanged) {
                    updateLayoutForWidth(right - left)
                }
            }
        }
    }

    private fun getDisplayedText(): SpannableString {
        // LEFT shows the default text; any other alignment, including null, shows the continue
        // text.
        return if (logoAlignment == KlarnaSignInButtonLogoAlignment.LEFT) {
            defaultSpannedText
        } else {
            continueSpannedText
        }
    }

    private fun measureTextWidth(textView: TextView): Int {
        // This measures the text for the current alignment at the view's current text size, not
        // the text the view currently holds.
        val textWidth = KlarnaButtonUtil.measureSpannableTextWidth(textView, getDisplayedText().toString(), textView.textSize)
        return textWidth
    }

    /**
     * The width the content needs in the current display mode (badge with text before the first
     * layout), padding included.
     */
    internal fun measureWidth(): Int = content.buttonPadding * 2 + when (displayMode) {
        SignInDisplayMode.SHOW_LOGO_ONLY -> content.logoImage.minimumWidth
        SignInDisplayMode.SHOW_BADGE_ONLY -> content.badgeImage.minimumWidth
        SignInDisplayMode.SHOW_LOGO_WITH_TEXT -> (content.logoImage.minimumWidth + content.buttonSpacing) * 2 + measureTextWidth(content.textView)
        else -> measureTextWidth(content.textView) + content.buttonSpacing + content.badgeImage.minimumWidth
    }

    internal fun measureHeight(): Int {
        val defaultHeight = content.buttonPadding
        val textHeight = KlarnaButtonUtil.measureTextHeight(content.textView, getDisplayedText().toString())
        val logoHeight = content.logoImage.minimumHeight
        val badgeHeight = content.badgeImage.minimumHeight
        val badgeVerticalPadding = KlarnaButtonUtil.getIntResource(
            content.buttonView?.context,
            R.dimen.klarna_button_badge_vertical_padding_klarna_inapp_sdk,
            12
        )
        val logoVerticalPadding = KlarnaButtonUtil.getIntResource(
            content.buttonView?.context,
            R.dimen.klarna_button_logo_vertical_padding_klarna_inapp_sdk,
            14
        )
        return displayMode?.let {
            when (it) {
                SignInDisplayMode.SHOW_LOGO_ONLY, SignInDisplayMode.SHOW_LOGO_WITH_TEXT -> {
                    (maxOf(textHeight, logoHeight)) + logoVerticalPadding + logoVerticalPadding
                }

                SignInDisplayMode.SHOW_BADGE_ONLY, SignInDisplayMode.SHOW_BADGE_WITH_TEXT -> {
                    (maxOf(textHeight, badgeHeight)) + badgeVerticalPadding + badgeVerticalPadding
                }
            }
        } ?: (maxOf(logoHeight, badgeHeight)) + defaultHeight + defaultHeight
    }

    private fun getLogoSlotWidth(): Int {
        val imageWidth = content.logoImage.width
        val defaultWidth = content.buttonPadding
        return defaultWidth.plus(imageWidth).plus(defaultWidth)
    }

    internal fun updateLayoutForWidth(width: Int?, logoAlignment: KlarnaSignInButtonLogoAlignment? = this.logoAlignment) {
        // A null width returns early and leaves the stored alignment unchanged.
        width ?: return
        // The alignment is stored before measuring, because the measured text depends on it
        // through getDisplayedText.
        this.logoAlignment = logoAlignment

        val contentWidth: Int
        val reservedWidth: Int
        if (logoAlignment == KlarnaSignInButtonLogoAlignment.LEFT) {
            // The logo slot is reserved on both sides of the centered text
            reservedWidth = (content.logoImage.width + content.buttonPadding + content.buttonSpacing) * 2
            contentWidth = measureTextWidth(content.textView)
        } else {
            // With the badge after the text, the total is padding + text + spacing + badge +
            // padding. For example, 12 + 150 + 8 + 60 + 12 = 242.
            contentWidth = content.buttonPadding + measureTextWidth(content.textView) + content.buttonSpacing + content.badgeImage.width
            reservedWidth = content.buttonPadding
        }

        val targetDisplayMode = resolveDisplayMode(
            isTextOverlap = contentWidth + reservedWidth > width,
            width = width,
            logoAlignment = logoAlignment
        )

        // Rebuilding the children causes a new layout pass, which calls back into this method. The
        // children are rebuilt only when the mode actually changes, so that pass does not rebuild
        // them again.
        if (displayMode != targetDisplayMode) {
            // The target mode is passed explicitly because displayMode still holds the old mode
            // until the next line.
            applyDisplayMode(targetDisplayMode, showLoading = content.isLoading())
            displayMode = targetDisplayMode
        }
    }

    private fun resolveDisplayMode(
        isTextOverlap: Boolean,
        width: Int,
        logoAlignment: KlarnaSignInButtonLogoAlignment?
    ): SignInDisplayMode = if (isTextOverlap) {
        when {
            // Overflowing text falls back to the badge alone, or to the logo alone when even the
            // badge plus padding on both sides does not fit. For example, with a 60 badge and 12
            // padding, widths below 84 show only the logo.
            width < (content.badgeImage.width + content.buttonPadding + content.buttonPadding) -> SignInDisplayMode.SHOW_LOGO_ONLY
            else -> SignInDisplayMode.SHOW_BADGE_ONLY
        }
    } else {
        when (logoAlignment) {
            KlarnaSignInButtonLogoAlignment.LEFT -> SignInDisplayMode.SHOW_LOGO_WITH_TEXT
            else -> SignInDisplayMode.SHOW_BADGE_WITH_TEXT
        }
    }

    private fun applyDisplayMode(displayMode: SignInDisplayMode? = this.displayMode, showLoading: Boolean) {
        content.buttonView?.run {
            layoutParams?.let { params ->
                // Fix a wrap-content width to the current width
                if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.width = width
                }
            }

            // Clear children
            removeAllViews()

            // Add the spinner back to the layout
            addChild(content.loadingSpinner) {
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            }
            // Size the spinner to the content height of the display mode
            content.loadingSpinner.layoutParams.apply {
                // The spinner is square, sized to the content height of the mode. With no mode
                // yet, it gets size 0.
                width = getHeightForMode(displayMode)
                height = width
            }.also {
                content.loadingSpinner.layoutParams = it
            }
            // Center the spinner
            ConstraintSet().apply {
                clone(content.buttonView)
                centerChildById(content.loadingSpinner.id)
                applyTo(content.buttonView)
            }

            // While loading, only the spinner is added back, so the text, logo and badge are
            // hidden until a later call with showLoading false rebuilds them.
            if (showLoading) {
                content.loadingSpinner.visibility = View.VISIBLE
                return@run
            } else {
                content.loadingSpinner.visibility = View.INVISIBLE
            }

            when (displayMode) {
                SignInDisplayMode.SHOW_LOGO_ONLY -> applyLogoOnlyLayout(this)
                SignInDisplayMode.SHOW_BADGE_ONLY -> applyBadgeOnlyLayout(this)
                SignInDisplayMode.SHOW_LOGO_WITH_TEXT -> applyLogoWithTextLayout(this)
                SignInDisplayMode.SHOW_BADGE_WITH_TEXT -> applyBadgeWithTextLayout(this)
                // With no mode, only the spinner remains.
                null -> { }
            }
        }
    }

    private fun getHeightForMode(displayMode: SignInDisplayMode?) = when (displayMode) {
        null -> 0
        SignInDisplayMode.SHOW_LOGO_ONLY -> content.logoImage.height
        SignInDisplayMode.SHOW_LOGO_WITH_TEXT -> maxOf(content.textView.height, content.logoImage.height)
        SignInDisplayMode.SHOW_BADGE_ONLY -> content.badgeImage.height
        SignInDisplayMode.SHOW_BADGE_WITH_TEXT -> maxOf(content.textView.height, content.badgeImage.height)
    }

    internal fun applyBadgeOnlyLayout(parent: ConstraintLayout) {
        parent.addChild(
            content.badgeImage,
        ) {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }
        ConstraintSet().apply {
            clone(content.buttonView)
            centerChildById(content.badgeImage.id)
            applyTo(content.buttonView)
        }
    }

    internal fun applyLogoWithTextLayout(parent: ConstraintLayout) {
        parent.addChild(content.logoImage) {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }

        parent.addChild(content.textView) {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }
        ConstraintSet().apply {
            clone(content.buttonView)

            // The logo is pinned to the left edge and centered vertically by its top and bottom
            // constraints, while the text is centered in the whole button.
            connect(
                content.logoImage.id,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT
            )
            connect(
                content.logoImage.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            connect(
                content.logoImage.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )

            centerChildById(content.textView.id)
            applyTo(content.buttonView)
        }
    }

    // Text and badge image are packed into a chain that is centered horizontally
    internal fun applyBadgeWithTextLayout(parent: ConstraintLayout) {
        parent.addChild(content.textView) {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }
        parent.addChild(content.badgeImage) {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }

        ConstraintSet().apply {
            clone(parent)

            // Centers views
            centerChildById(content.textView.id)
            centerChildById(content.badgeImage.id)

            // Connects the horizontal layout
            connect(
                content.textView.id,
                ConstraintSet.RIGHT,
                content.badgeImage.id,
                ConstraintSet.LEFT
            )
            connect(
                content.badgeImage.id,
                ConstraintSet.LEFT,
                content.textView.id,
                ConstraintSet.RIGHT
            )

            // Centers horizontally
            createHorizontalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                intArrayOf(content.textView.id, content.badgeImage.id),
                floatArrayOf(0f, 0f),
                ConstraintSet.CHAIN_PACKED
            )

            // Add margins
            setMargin(content.badgeImage.id, ConstraintSet.LEFT, content.buttonSpacing)

            applyTo(parent)
        }
    }

    // Logo image centered in the button
    internal fun applyLogoOnlyLayout(parent: ConstraintLayout) {
        parent.addChild(content.logoImage) {
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }

        ConstraintSet().apply {
            clone(content.buttonView)

            centerChildById(content.logoImage.id)

            applyTo(content.buttonView)
        }
    }

    override fun onChanged(value: AuthorizationState) {
        val isAuthorizing = value.isAuthorizing()
        when {
            // Only a change between authorizing and not authorizing rebuilds the layout, using the
            // current displayMode.
            isAuthorizing && !content.isLoading() -> applyDisplayMode(showLoading = true)
            !isAuthorizing && content.isLoading() -> applyDisplayMode(showLoading = false)
        }
    }

    /**
     * Auth and TokenExchange both count as authorizing. This when is an expression, so a new state
     * must be added here before the code compiles.
     */
    private fun AuthorizationState.isAuthorizing() = when (this) {
        is AuthorizationState.Idle -> false
        is AuthorizationState.Auth -> true
        is AuthorizationState.TokenExchange -> true
    }

    /**
     * This init block is last, so all property initializers above have run before setupLayout.
     */
    init {
        setupLayout()
    }
}
