/*
 * Applies a subclass's drawing values to its views. render reads the abstract values at the time
 * it runs, so the theme, shape or label can be changed through their vars and drawn again by
 * calling render.
 */
package com.selviren.mobile.sdk.core.klarnabutton

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selviren.mobile.sdk.api.button.KlarnaButtonLabel
import com.selviren.mobile.sdk.api.button.KlarnaButtonShape
import com.selviren.mobile.sdk.api.button.KlarnaButtonTheme

/**
 * Draws a button from what a subclass gives for its theme, shape and label: background, label
 * text and colour, and the tinted icon.
 */
internal abstract class KlarnaButtonRenderer(
    var buttonTheme: KlarnaButtonTheme,
    var buttonShape: KlarnaButtonShape,
    var buttonLabel: KlarnaButtonLabel
) {
    abstract val logoImageView: AppCompatImageView?
    abstract val buttonView: ViewGroup?
    abstract val textView: AppCompatTextView
    abstract val iconDrawable: Drawable?
    abstract val labelText: SpannableString
    abstract val boldTypeface: Typeface?
    abstract val regularTypeface: Typeface?
    abstract val cornerRadius: Int?
    abstract val textColor: Int?
    abstract val iconTint: Int?
    abstract val strokeColor: Int?
    abstract val background: Drawable?

    open fun render() {
        // A null button view leaves the background alone; a null background removes the current
        // one.
        buttonView?.background = background
        textView.text = labelText
        // A null colour keeps the text view's current colour.
        textColor?.let { textView.setTextColor(it) }
        // mutate keeps the tint from reaching other users of the same drawable state, and a null
        // tint leaves the icon's colours as they are.
        logoImageView?.setImageDrawable(iconDrawable?.mutate()?.apply { iconTint?.let { setTint(it) } })
    }
}
