/*
 * Adapts a bound service session to the launcher interface by passing both launching and state to
 * the shared service manager. The state therefore follows that manager's callback and reads
 * PREPARED again once the manager unbinds.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher

import android.app.Activity
import androidx.browser.customtabs.CustomTabsIntent
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.natives.browser.customtabs.LaunchMode
import com.selviren.mobile.sdk.core.natives.browser.customtabs.service.CustomTabsServiceManager

internal class ServiceConnectionLauncher(
    private val serviceManager: CustomTabsServiceManager,
    override val customTabsIntent: CustomTabsIntent
) : CustomTabsLauncher {

    override val launchMode: LaunchMode
        get() = LaunchMode.SERVICE_CONNECTION
    override val state: CustomTabsState
        get() = serviceManager.launchState

    override fun launch(activity: Activity) {
        serviceManager.launch(activity)
    }
}
