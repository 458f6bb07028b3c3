/*
 * Opens a Custom Tab with a plain intent and never binds a browser service; the intent is built
 * once from the uri when the object is created.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.natives.browser.customtabs.LaunchMode
import com.selviren.mobile.sdk.core.util.platform.CustomTabsUtil

internal class DirectIntentLauncher(
    val uri: Uri
) : CustomTabsLauncher {

    private var launchState = CustomTabsState.PREPARED
    override val launchMode: LaunchMode
        get() = LaunchMode.DIRECT_INTENT
    override val state: CustomTabsState
        get() = launchState
    override val customTabsIntent: CustomTabsIntent = CustomTabsUtil.customTabsIntent(uri)

    override fun launch(activity: Activity) {
        customTabsIntent.launchUrl(activity, uri)
        // The state is set after launchUrl returns, so if launchUrl throws, the state stays
        // PREPARED.
        launchState = CustomTabsState.LAUNCHED
    }
}
