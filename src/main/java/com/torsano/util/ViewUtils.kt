/*
 * Small view and context helpers: deep-link patterns, a recursive view collector, walks up
 * ContextWrapper chains, dp-to-pixel conversion, a phone test by screen size class, and a fade-in.
 */
package com.torsano.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

/** Thrown where a view needs a lifecycle owner and its context has none. */
class LifecycleOwnerNotFoundException : RuntimeException("No LifecycleOwner found for the view's context")

object ViewUtils {
    /** Story links: scheme://open/<story>[/<page>], or https://<host>/open/<story>[/<page>]. */
    @JvmField
    val storyDeepLinkRegex = Regex("""^(https://[^/?#]+/|[a-z][a-z0-9+.-]*://)open/(?!clips/)[^/?#]+(/[^/?#]+)?/?$""")

    /** Collection links: scheme://open/clips[/<clip>]?collectionId=<id>, or the same under https://<host>/. */
    @JvmField
    val collectionDeepLinkRegex = Regex("""^(https://[^/?#]+/|[a-z][a-z0-9+.-]*://)open/clips(/[^/?#]*)?/?\?(.*&)?collectionId=[^&#]+.*$""")

    @JvmStatic
    fun parseDeepLinkUri(link: String): Uri = Uri.parse(link)

    /** Adds [view] and every view below it to [views]. */
    @JvmStatic
    fun addAllViews(views: MutableSet<View>, view: View) {
        views += view
        // Recurses depth-first, so the whole subtree lands in the set, each view once.
        if (view is ViewGroup) (0 until view.childCount).forEach { addAllViews(views, view.getChildAt(it)) }
    }

    /**
     * Unwraps one baseContext at a time until an Activity; an application context or null ends at
     * null.
     */
    @JvmStatic
    fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    @JvmStatic
    fun findLifecycleOwner(context: Context?): LifecycleOwner? = when (context) {
        is LifecycleOwner -> context
        is ContextWrapper -> findLifecycleOwner(context.baseContext)
        else -> null
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * toInt truncates: 3 dp at density 2.625 gives 7.875, so 7 px.
     */
    @JvmStatic
    fun toPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat()).toInt()

    /**
     * Infix and binds tighter than <, so the size bits are masked first. UNDEFINED, SMALL and
     * NORMAL count as phones.
     */
    @JvmStatic
    fun isPhone(activity: Activity): Boolean =
        activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK < Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun Context.findActivity(): Activity? = ViewUtils.findActivity(this)

val Context.lifecycleOwner: LifecycleOwner? get() = ViewUtils.findLifecycleOwner(this)

/** Shows the view by fading it in from transparent. */
fun View.fadeIn() {
    // Alpha is reset first so that a view already showing still fades in from 0.
    alpha = 0f
    animate().alpha(1f).start()
}
