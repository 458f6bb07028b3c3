/*
 * Creates Custom Tabs intents that show the page title, and checks whether any browser can serve
 * them.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Builds the SDK's Custom Tabs intents and finds a browser that serves them.
 */
internal object CustomTabsUtil {
    fun customTabsIntentBuilder(): CustomTabsIntent.Builder = CustomTabsIntent.Builder().setShowTitle(true)

    /**
     * Only builds the intent and sets its URI; launching it is left to the caller.
     */
    fun customTabsIntent(uri: Uri): CustomTabsIntent = customTabsIntentBuilder().build().also { it.intent.data = uri }

    /**
     * getPackageName returns null when no installed browser supports Custom Tabs.
     */
    fun isCustomTabsAvailable(context: Context): Boolean = CustomTabsClient.getPackageName(context, null) != null
}
