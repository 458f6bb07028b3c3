// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        // React Native passes context.getApplicationContext() on as it is; this stub falls back to
        // the given context when that is null.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
