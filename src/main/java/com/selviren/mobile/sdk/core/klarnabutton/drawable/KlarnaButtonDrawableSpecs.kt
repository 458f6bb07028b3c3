/*
 * Holds the state color sets, an outline flag and an optional corner-radius resource id for a
 * button background.
 */
package com.selviren.mobile.sdk.core.klarnabutton.drawable

import com.selviren.mobile.sdk.core.klarnabutton.KlarnaColor

internal data class KlarnaButtonDrawableSpecs(
    val backgroundColor: KlarnaColor,
    val foregroundColor: KlarnaColor,
    val outlined: Boolean,
    val cornerRadiusRes: Int? = null
)
