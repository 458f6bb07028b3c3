/*
 * Starts the app and gives React Native one host, built with three React packages. The host is
 * created when the application is constructed, and the same instance is returned on every request.
 */
package com.syrafen.ceobrien.tickpick

import android.app.Application
import com.belvofen.BelvoFenPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.syrafen.ceobrien.tickpick.mlb.tdc.TDCViewPackage
import com.torsano.reactnative.StorytellerPackage

/** The app's start: hands its React packages to the React Native host. */
class MainApplication : Application(), ReactApplication {
    private val reactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(TDCViewPackage(), BelvoFenPackage(), StorytellerPackage())
    }

    override fun getReactNativeHost(): ReactNativeHost = reactNativeHost
}
