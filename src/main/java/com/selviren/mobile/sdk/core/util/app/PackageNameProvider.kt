/*
 * Looks up the package name on every call, from the SDK's stored application.
 */
package com.selviren.mobile.sdk.core.util.app

import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon

/**
 * The app's package name, known once the app's Application is set.
 */
internal object PackageNameProvider {
    fun getPackageName(): String? = KlarnaMobileSDKCommon.application?.packageName
}
