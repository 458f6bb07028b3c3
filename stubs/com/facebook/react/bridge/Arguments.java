// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react.bridge;

/**
 * React Native returns WritableNativeMap and WritableNativeArray here; this stub returns
 * JavaOnlyMap and JavaOnlyArray instead.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
