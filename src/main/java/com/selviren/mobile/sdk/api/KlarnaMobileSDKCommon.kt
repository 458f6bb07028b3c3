/*
 * application stays null until the app sets it. Its getter's JVM name avoids a clash with
 * getApplication().
 */
package com.selviren.mobile.sdk.api

import android.app.Application

/**
 * Holds what all the SDK's components share: the app's Application.
 */
object KlarnaMobileSDKCommon {
    @get:JvmName("application")
    var application: Application? = null

    fun getApplication(): Application? = application
}
