/*
 * Resolves a colour resource to a colour int with ContextCompat.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

internal fun Context.getColorFromResource(@ColorRes resource: Int): Int = ContextCompat.getColor(this, resource)
