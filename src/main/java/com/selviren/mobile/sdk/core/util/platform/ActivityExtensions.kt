package com.selviren.mobile.sdk.core.util.platform

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.app.PackageNameProvider

internal fun Activity.appHasMultipleTasks(): Boolean {
    return runCatching {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.appTasks.size > 1
    }.onFailure { error ->
        error.message?.let { loge(it) }
    }.getOrDefault(false)
}

internal fun Activity.calledForResult(): Boolean {
    return callingActivity != null
}

/**
 * It checks if the callingActivity has the current app's package name.
 * If callingActivity is null, then it returns true.
 */
internal fun Activity.calledFromCurrentPackage(): Boolean {
    return callingActivity
        ?.packageName
        ?.equals(PackageNameProvider.getPackageName())
        ?: true
}
