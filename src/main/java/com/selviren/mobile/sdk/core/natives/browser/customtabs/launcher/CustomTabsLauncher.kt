/*
 * Describes one prepared Custom Tab: its intent, how it will be launched and its current state,
 * which callers read after launch.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher

import android.app.Activity
import androidx.browser.customtabs.CustomTabsIntent
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.natives.browser.customtabs.LaunchMode

/**
 * Launches one prepared Custom Tab and tells its state.
 */
internal interface CustomTabsLauncher {
    val launchMode: LaunchMode
    val state: CustomTabsState
    val customTabsIntent: CustomTabsIntent

    fun launch(activity: Activity)
}
