package com.selviren.mobile.sdk.core.natives.browser

import android.content.Context

/**
 * Controller for handling custom tabs.
 */
internal interface CustomTabsController {
    /**
     * Opens custom tabs with the given URL.
     *
     * @param context The context.
     * @param url The URL to load.
     * @param isEphemeral Whether the custom tabs should be ephemeral or not.
     * @param autoDismissWhenRedirected Whether the tab closes itself when the redirect comes back.
     * @param openForResult Whether the tab is opened for a result, delivered to [activityResultListener].
     * @param activityResultListener The result listener; given, the tab is opened for a result.
     * @param isFromWebView Whether a web view's navigation asked for the tab.
     * @param callback Called with whether the tab was launched.
     * @param forDiagnosticPurposes Whether the tab only shows diagnostics.
     * @param rawHint A note on why the tab was opened, for the log.
     * @param useBrowserFallback Whether the browser fallback should be used.
     * @return FALSE when nothing could be opened.
     */
    fun openCustomTabs(
        context: Context,
        url: String,
        isEphemeral: Boolean = false,
        autoDismissWhenRedirected: Boolean = true,
        openForResult: Boolean = false,
        activityResultListener: ActivityResultListener? = null,
        isFromWebView: Boolean = false,
        callback: ((Boolean) -> Unit)? = null,
        forDiagnosticPurposes: Boolean = false,
        rawHint: String? = null,
        useBrowserFallback: Boolean = false
    ): Boolean

    /**
     * To check if the custom tabs have been opened or not.
     *
     * @return TRUE if custom tabs have been opened otherwise FALSE.
     */
    fun isCustomTabsOpen(): Boolean
}
