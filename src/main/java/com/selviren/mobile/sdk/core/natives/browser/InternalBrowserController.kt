/*
 * Runs one internal browser session at a time. openInternalBrowser checks the URL and records a
 * Session holding the source, the hide-on prefixes and the close callback. It then publishes the
 * controller as current and starts InternalBrowserActivity. The activity reports back through
 * onActivityCreated, shouldHideOnUrl and onActivityClosed. Every close goes through close, which
 * clears the session first, so the callback fires once per session whichever way it ends.
 */
package com.selviren.mobile.sdk.core.natives.browser

import android.app.Activity
import android.content.Intent
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.feature.internalbrowser.InternalBrowserActionHandler
import com.selviren.mobile.sdk.core.feature.internalbrowser.InternalBrowserActionMessenger
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.CloseInternalBrowserResponse
import com.selviren.mobile.sdk.core.feature.internalbrowser.action.model.InternalBrowserCloseType
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage
import com.selviren.mobile.sdk.core.util.platform.UrlSafetyChecker

/**
 * The SDK's in-app browser: an [InternalBrowserActivity] that shows one URL at a time. It closes
 * when the page that opened it asks, when it reaches one of the comma-separated hide-on URL
 * prefixes, or when the user leaves it; the opener's callback learns which.
 */
internal class InternalBrowserController(dependencyContainer: DependencyContainer?) : FeatureActionController {
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)
    private var session: Session? = null
    /**
     * Held weakly so a destroyed screen is not kept alive; onActivityCreated sets it.
     */
    private var activity: Activity? by WeakReferenceDelegate(null)

    override fun provideActionMessenger(): ActionMessenger {
        val analyticsLoggerDelegate = dependencyContainer?.provideAnalyticsLoggerDelegate()
        return InternalBrowserActionMessenger(InternalBrowserActionHandler(this, analyticsLoggerDelegate), analyticsLoggerDelegate)
    }

    fun openInternalBrowser(
        url: String,
        hideOnUrls: String?,
        source: String,
        fromNative: Boolean = false,
        onCloseInternalBrowser: ((Result<CloseInternalBrowserResponse>, InternalBrowserCloseType) -> Unit)?
    ): Result<Unit> {
        if (!UrlSafetyChecker.isUrlSafe(url)) return failureWithMessage("URL is unsafe.")
        if (session != null) return failureWithMessage("The internal browser is already shown.")
        // Prefers the view manager's current activity and falls back to the application context.
        val context = dependencyContainer?.provideViewManager()?.getActivity() ?: KlarnaMobileSDKCommon.application
            ?: return failureWithMessage("Failed to find a context to open the internal browser.")
        // For example, "a, ,b" gives ["a", "b"]; a null or blank value gives no prefixes.
        val hidePrefixes = hideOnUrls?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        session = Session(source, hidePrefixes, onCloseInternalBrowser)
        // Set before startActivity because the activity reads it in onCreate.
        current = this
        val intent = Intent(context, InternalBrowserActivity::class.java).putExtra(InternalBrowserActivity.EXTRA_URL, url)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A failed start drops the session, so a later open is not refused as already shown.
        return runCatching { context.startActivity(intent) }.onFailure { session = null }
    }

    /**
     * Closes the browser for the page that opened it; other sources are refused.
     */
    fun closeInternalBrowser(source: String): Result<Unit> {
        val session = session ?: return failureWithMessage("The internal browser is not shown.")
        // Only the exact source string given at open time may close; a session opened by "A"
        // refuses closeInternalBrowser("B").
        if (session.source != source) return failureWithMessage("The internal browser was opened by another source.")
        close(InternalBrowserCloseType.SOURCE, source)
        return Result.success(Unit)
    }

    internal fun onActivityCreated(activity: Activity) {
        this.activity = activity
    }

    /**
     * True, and the browser closes, when [url] starts with one of the hide-on prefixes.
     */
    internal fun shouldHideOnUrl(url: String): Boolean {
        // A plain, case-sensitive prefix test; with no session it is always false.
        val matches = session?.hideOnUrls?.any { url.startsWith(it) } == true
        if (matches) close(InternalBrowserCloseType.HIDE_ON_URL, url)
        return matches
    }

    /**
     * Runs when the activity finishes. If another close already ended the session, it does
     * nothing.
     */
    internal fun onActivityClosed() = close(InternalBrowserCloseType.USER, "user")

    private fun close(type: InternalBrowserCloseType, cause: String) {
        val session = session ?: return
        // Cleared before the activity is finished, because its onDestroy calls onActivityClosed.
        // That second close then finds no session and the callback is not invoked twice.
        this.session = null
        // Skips an activity that is already finishing, as when the user left it.
        activity?.takeUnless { it.isFinishing }?.finish()
        // Every close reports success; the cause is the source, the matched URL or "user".
        session.onClose?.invoke(Result.success(CloseInternalBrowserResponse(cause)), type)
    }

    private class Session(
        val source: String,
        val hideOnUrls: List<String>,
        val onClose: ((Result<CloseInternalBrowserResponse>, InternalBrowserCloseType) -> Unit)?
    )

    companion object {
        /**
         * The controller whose browser is shown, for its activity to report to.
         */
        internal var current: InternalBrowserController? by WeakReferenceDelegate(null)
    }
}
