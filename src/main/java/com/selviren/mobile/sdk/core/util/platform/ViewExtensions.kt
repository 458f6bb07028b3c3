package com.selviren.mobile.sdk.core.util.platform

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * The Activity a view lives in, found through its context's wrappers.
 */
internal fun View.findActivity(): Activity? = context.findActivity()

internal fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
