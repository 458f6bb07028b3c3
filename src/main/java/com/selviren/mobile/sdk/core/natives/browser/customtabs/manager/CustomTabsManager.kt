/*
 * Chooses how a Custom Tab is opened and hands the resulting launcher to a completion callback
 * instead of returning it. It first tries a browser service connection through the shared service
 * manager. If that yields no session intent, it unbinds and falls back to a direct intent, and the
 * fallback lasts for the rest of this instance's life.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.manager

import android.content.Context
import android.net.Uri
import com.selviren.mobile.sdk.core.natives.browser.customtabs.LaunchMode
import com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher.CustomTabsLauncher
import com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher.DirectIntentLauncher
import com.selviren.mobile.sdk.core.natives.browser.customtabs.launcher.ServiceConnectionLauncher
import com.selviren.mobile.sdk.core.natives.browser.customtabs.service.CustomTabsServiceManager

internal class CustomTabsManager {

    companion object {
        /**
         * A single service manager serves every CustomTabsManager and is created on first access.
         */
        private val serviceManagerLazy = lazy { CustomTabsServiceManager() }
        internal val customTabsServiceManager: CustomTabsServiceManager
            get() = serviceManagerLazy.value
    }

    var launchMode = LaunchMode.SERVICE_CONNECTION
        private set

    fun unbind() {
        customTabsServiceManager.unbind()
    }

    fun launch(
        context: Context,
        uri: Uri,
        completion: (CustomTabsLauncher) -> Unit
    ) {
        when (launchMode) {
            LaunchMode.SERVICE_CONNECTION -> launchViaService(context, uri, completion)
            LaunchMode.DIRECT_INTENT -> launchDirectIntent(uri, completion)
            else -> {}
        }
    }

    private fun launchViaService(
        context: Context,
        uri: Uri,
        completion: (CustomTabsLauncher) -> Unit
    ) {
        // Any earlier binding is cleared first, because prepare refuses to run while a binding is
        // still set.
        customTabsServiceManager.unbind()
        customTabsServiceManager.prepare(context = context, uri = uri) { isPrepared ->
            val intent = customTabsServiceManager.customTabsIntent
            if (isPrepared && intent != null) {
                completion(ServiceConnectionLauncher(customTabsServiceManager, intent))
            } else {
                // Fall back to a direct intent when the service could not be prepared
                customTabsServiceManager.unbind()
                // launchMode is never set back, so later launch calls on this instance skip the
                // service.
                launchMode = LaunchMode.DIRECT_INTENT
                launchDirectIntent(uri, completion)
            }
        }
    }

    private fun launchDirectIntent(
        uri: Uri,
        completion: (CustomTabsLauncher) -> Unit
    ) {
        completion(DirectIntentLauncher(uri))
    }
}
