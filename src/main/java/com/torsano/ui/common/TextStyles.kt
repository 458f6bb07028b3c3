package com.torsano.ui.common

import android.graphics.Typeface
import android.widget.TextView
import com.torsano.domain.entities.theme.builders.TextCase

/** The theme's font and text case on the SDK's text views. */
object TextStyles {
    /** A theme without its own font leaves the view's font as it is. */
    @JvmStatic
    fun applyFont(view: TextView, typeface: Typeface?) {
        if (typeface != null) view.typeface = typeface
    }

    @JvmStatic
    fun applyTextCase(view: TextView, textCase: TextCase) {
        view.isAllCaps = textCase == TextCase.UPPER
        if (textCase == TextCase.LOWER) view.text = view.text.toString().lowercase()
    }
}
