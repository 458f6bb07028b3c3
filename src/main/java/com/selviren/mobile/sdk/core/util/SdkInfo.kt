/*
 * Reads its values each time it is called; they are null until the SDK's application is set.
 */
package com.selviren.mobile.sdk.core.util

import android.os.Build
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon

/**
 * What the SDK runs in: the app's package and version and the OS version.
 */
internal object SdkInfo {
    fun packageName(): String? = KlarnaMobileSDKCommon.application?.packageName

    /**
     * getPackageInfo can throw when the package is not found, and runCatching turns that into
     * null.
     */
    fun appVersion(): String? = runCatching {
        KlarnaMobileSDKCommon.application?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
    }.getOrNull()

    fun osVersion(): String? = Build.VERSION.RELEASE
}
