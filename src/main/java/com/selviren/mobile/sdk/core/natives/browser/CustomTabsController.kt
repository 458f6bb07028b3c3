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
     * @param useBrowserFallback Whether the browser fallback should be used.
     * @param resultListener The result listener.
     */
    fun openCustomTabs(
        context: Context,
        url: String,
        isEphemeral: Boolean = false,
        useBrowserFallback: Boolean,
        resultListener: ActivityResultListener
    ): Boolean

    /**
     * To check if the custom tabs have been opened or not.
     *
     * @return TRUE if custom tabs have been opened otherwise FALSE.
     */
    fun isCustomTabsOpen(): Boolean
}
