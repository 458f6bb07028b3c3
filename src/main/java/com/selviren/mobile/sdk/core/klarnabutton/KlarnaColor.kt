package com.selviren.mobile.sdk.core.klarnabutton

import androidx.annotation.ColorRes

/**
 * The colour resources of a button part in its default, pressed and disabled states.
 */
internal data class KlarnaColor(
    @ColorRes val default: Int,
    @ColorRes val pressed: Int,
    @ColorRes val disabled: Int
)
