/*
 * Hands every URL check to the Uri isSafe extension. The other two objects forward to the same
 * check, so all three always agree.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.net.Uri

/**
 * Tells whether the SDK may load or open a URL: see [Uri.isSafe].
 */
internal object UrlSafetyChecker {
    fun isUrlSafe(url: String): Boolean = Uri.parse(url).isSafe()
}

internal object UrlSafetyUtil {
    fun isSafe(url: String): Boolean = UrlSafetyChecker.isUrlSafe(url)
}

internal object SDKIntentFilterUtil {
    fun isUrlSafe(url: String): Boolean = UrlSafetyChecker.isUrlSafe(url)
}
