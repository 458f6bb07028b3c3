// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react.bridge;

/** A JavaScript-side module that native code calls through ReactContext.getJSModule. */
public interface JavaScriptModule {
}
