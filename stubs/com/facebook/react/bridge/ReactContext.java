// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    /** Receives every call that native code makes on a JavaScript module: the JS side of the bridge. */
    public interface JSModuleCallListener {
        void onCall(Class<?> module, String method, Object[] args);
    }

    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private JSModuleCallListener jsModuleCallListener;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setJSModuleCallListener(JSModuleCallListener listener) {
        jsModuleCallListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        // React Native sends this through its running JavaScript instance; here each interface
        // gets one cached proxy that hands calls to the listener and returns null.
        return (T) jsModules.computeIfAbsent(moduleInterface, type -> Proxy.newProxyInstance(
                type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    if (jsModuleCallListener != null) jsModuleCallListener.onCall(type, method.getName(), args);
                    return null;
                }));
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
