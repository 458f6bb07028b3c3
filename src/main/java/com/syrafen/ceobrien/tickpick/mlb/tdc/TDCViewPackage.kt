/*
 * Registers the TDCView view manager with React Native. It supplies no native modules, only a
 * single view manager built from the application context.
 */
package com.syrafen.ceobrien.tickpick.mlb.tdc

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class TDCViewPackage : ReactPackage {

    override fun createNativeModules(reactContext:ReactApplicationContext): List<NativeModule> {
        return emptyList<NativeModule>()
    }

    override fun createViewManagers(reactContext:ReactApplicationContext):List<TDCViewManager> {
        return listOf<TDCViewManager>(TDCViewManager(reactContext))
    }
}
