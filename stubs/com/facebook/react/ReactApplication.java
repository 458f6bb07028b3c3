// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react;

/** The app's side of the host: it names the React packages that the host loads. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
