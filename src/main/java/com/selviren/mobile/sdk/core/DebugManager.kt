package com.selviren.mobile.sdk.core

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
        if (isAppDebuggable) requestCallback?.invoke(request)
    }

    companion object {
        val isAppDebuggable: Boolean
            get() = KlarnaMobileSDKCommon.application?.applicationInfo?.let {
                it.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            } ?: false

        fun isDebugMode(): Boolean = isAppDebuggable
    }
}
