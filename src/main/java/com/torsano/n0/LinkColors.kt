/*
 * Wraps the two button colours once as single-state ColorStateLists so tinting can reuse them. The
 * text and header colours stay plain ints.
 */
package com.torsano.n0

import android.content.res.ColorStateList

/** The link screen's palette: text colours, header background and the button tints. */
class LinkColors(
    @JvmField val textColor: Int,
    @JvmField val subtitleColor: Int,
    @JvmField val headerColor: Int,
    primaryColor: Int,
    disabledColor: Int,
) {
    @JvmField
    val enabledTint: ColorStateList = ColorStateList.valueOf(primaryColor)

    @JvmField
    val disabledTint: ColorStateList = ColorStateList.valueOf(disabledColor)
}
