/*
 * Opens a URL in a Custom Tab by one of three paths. When a result is wanted, a launcher activity
 * is started. When an activity and a Custom Tabs provider exist, the tab is launched through the
 * manager. Otherwise a plain browser intent is sent, if the caller allows it. The result path
 * keeps its listener in a companion field shared by every instance; it is set before the start and
 * cleared by deliverResult or by a failed start. The last launcher built by the manager is kept so
 * isCustomTabsOpen can read its state, and each path reports the same Boolean to the optional
 * callback and to the caller.
 */
package com.selviren.mobile.sdk.core.natives.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selviren.mobile.sdk.activity.KlarnaRedirectLauncherActivity
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.natives.browser.customtabs.LaunchMode
import com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher.CustomTabsLauncher
import com.selviren.mobile.sdk.core.natives.browser.customtabs.manager.CustomTabsManager
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.CustomTabsUtil
import com.selviren.mobile.sdk.core.util.platform.IntentUtils
import com.selviren.mobile.sdk.core.util.platform.findActivity

/**
 * Opens Custom Tabs through a [CustomTabsManager]. A tab opened for a result is opened by
 * [KlarnaRedirectLauncherActivity], which hands its result to the listener when the redirect
 * arrives or the tab closes.
 */
internal class CustomTabsControllerImpl(dependencyContainer: DependencyContainer?) : CustomTabsController {
    /**
     * Held weakly; if the container is gone, the browser fallback starts without an analytics
     * logger.
     */
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)
    private val customTabsManager = CustomTabsManager()
    /**
     * The last launcher the manager handed back; isCustomTabsOpen is its only reader.
     */
    private var launcher: CustomTabsLauncher? = null

    override fun openCustomTabs(
        context: Context,
        url: String,
        isEphemeral: Boolean,
        autoDismissWhenRedirected: Boolean,
        openForResult: Boolean,
        activityResultListener: ActivityResultListener?,
        isFromWebView: Boolean,
        callback: ((Boolean) -> Unit)?,
        forDiagnosticPurposes: Boolean,
        rawHint: String?,
        useBrowserFallback: Boolean
    ): Boolean {
        logd("openCustomTabs($url, fromWebView=$isFromWebView, diagnostics=$forDiagnosticPurposes, hint=$rawHint)")
        // A listener alone is enough to take the result path, even when openForResult is false.
        val opened = if (openForResult || activityResultListener != null) {
            openForResult(context, url, isEphemeral, activityResultListener)
        } else {
            // The context may wrap an activity. Without one, the Custom Tabs path is skipped and
            // the fallback intent needs a new task.
            val activity = context.findActivity()
            if (activity != null && CustomTabsUtil.isCustomTabsAvailable(context)) {
                // The ephemeral extra is put on the launcher's intent before launch, and only then
                // is the launcher stored. True is returned once the manager call returns, whether
                // or not this callback has run yet.
                customTabsManager.launch(activity, Uri.parse(url)) { launcher ->
                    launcher.customTabsIntent.intent.putExtra(EXTRA_EPHEMERAL_BROWSING, isEphemeral)
                    launcher.launch(activity)
                    this.launcher = launcher
                }
                true
            } else {
                // When useBrowserFallback is false, this short-circuits to false and nothing is
                // started.
                useBrowserFallback && IntentUtils.startActivitySafe(
                    context,
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { if (activity == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                    dependencyContainer?.provideAnalyticsLoggerDelegate()
                )
            }
        }
        callback?.invoke(opened)
        return opened
    }

    private fun openForResult(
        context: Context,
        url: String,
        isEphemeral: Boolean,
        listener: ActivityResultListener?
    ): Boolean {
        // Targets the launcher activity and carries the URL and the ephemeral flag for it to use.
        val intent = Intent(context, KlarnaRedirectLauncherActivity::class.java)
            .putExtra(KlarnaRedirectLauncherActivity.EXTRA_URL, url)
            .putExtra(EXTRA_EPHEMERAL_BROWSING, isEphemeral)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            // Set before startActivity, so the listener is already in place when the result comes
            // back. A newer call replaces any earlier listener.
            resultListener = listener
            context.startActivity(intent)
            listener?.onStartedActivityForResult()
            true
        } catch (t: Throwable) {
            // Cleared on failure, so isCustomTabsOpen does not count a tab that never opened.
            resultListener = null
            listener?.onActivityStartFailure(t.message)
            false
        }
    }

    // Only a tab the Custom Tabs service tracks tells its state; a direct intent stays LAUNCHED.
    override fun isCustomTabsOpen(): Boolean =
        resultListener != null || launcher?.takeIf { it.launchMode == LaunchMode.SERVICE_CONNECTION }?.state in listOf(CustomTabsState.LAUNCHED, CustomTabsState.SHOWN, CustomTabsState.MINIMIZED)

    companion object {
        // The androidx.browser extra key for ephemeral browsing, put on both the direct launch
        // intent and the for-result intent.
        const val EXTRA_EPHEMERAL_BROWSING = "androidx.browser.customtabs.extra.ENABLE_EPHEMERAL_BROWSING"

        /**
         * The listener of the tab opened for a result; there is one such tab at a time.
         */
        private var resultListener: ActivityResultListener? = null

        /**
         * Hands the result of the tab opened for a result to its listener, once.
         */
        fun deliverResult(resultCode: Int, data: Intent?) {
            // Clearing the field before the call means a second result, or a result with no
            // pending tab, is dropped.
            val listener = resultListener ?: return
            resultListener = null
            listener.onActivityResult(resultCode, data)
        }
    }
}
