/*
 * Adds no native modules. Each createViewManagers call builds a new BelvoFenViewManager for the
 * given context, so React Native sees exactly one view manager from this package.
 */
package com.belvofen

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Registers the link view manager with React Native. */
class BelvoFenPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<BelvoFenViewManager> =
        listOf(BelvoFenViewManager(reactContext))
}
