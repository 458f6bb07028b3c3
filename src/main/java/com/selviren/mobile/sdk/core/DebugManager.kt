/*
 * Debuggability is read from the application's manifest flags on every access, and the app counts
 * as not debuggable when no application is set. The request callback and the test options both
 * depend on it, so a non-debuggable app never reports requests and never reads test options.
 */
package com.selviren.mobile.sdk.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.webkit.WebResourceRequest
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon

/**
 * Knows whether the app is debuggable and reports the SDK web views' requests in debug builds.
 */
internal class DebugManager {

    /**
     * Called with every request an SDK web view makes; set it to watch them.
     */
    var requestCallback: ((WebResourceRequest?) -> Unit)? = null

    fun sendEventToCallback(request: WebResourceRequest?) {
        // A request is dropped, not queued, when the app is not debuggable or no callback is set.
        if (isAppDebuggable) requestCallback?.invoke(request)
    }

    /**
     * In a debuggable app, the payments wrapper options a test app keeps in the SDK's test
     * preferences; null otherwise.
     */
    fun getTestAppOptions(context: Context): Map<String, String>? = if (!isAppDebuggable) null else
        context.getSharedPreferences("selviren_mobile_sdk_test_options", Context.MODE_PRIVATE).all.mapValues { it.value.toString() }

    companion object {
        val isAppDebuggable: Boolean
            get() = KlarnaMobileSDKCommon.application?.applicationInfo?.let {
                it.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            } ?: false

        fun isDebugMode(): Boolean = isAppDebuggable
    }
}
