// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** What the host does to mount a view of this manager. */
    public T createView(ThemedReactContext reactContext) {
        // React Native also applies the initial props and registers event emitters while creating
        // the view; this stub only calls createViewInstance.
        return createViewInstance(reactContext);
    }

    /** The host's layout node for this manager's views. */
    public C createShadowNodeInstance(com.facebook.react.bridge.ReactApplicationContext context) {
        // React Native's default passes on to an abstract no-argument createShadowNodeInstance
        // that every manager supplies; here it gives null.
        return null;
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    @Deprecated
    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /** Applies JavaScript props to the view through the manager's @ReactProp and @ReactPropGroup setters. */
    public void updateProperties(T view, ReadableMap props) {
        Iterator<Map.Entry<String, Object>> entries = props.getEntryIterator();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            setProperty(view, entry.getKey(), entry.getValue());
        }
    }

    private void setProperty(T view, String name, Object value) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) {
                Class<?> type = method.getParameterTypes()[1];
                Object fallback = type == boolean.class ? (Object) prop.defaultBoolean() : type == int.class
                        ? (Object) prop.defaultInt() : type == float.class ? (Object) prop.defaultFloat()
                        : type == double.class ? (Object) prop.defaultDouble() : null;
                invoke(method, view, convert(value, type, fallback));
                return;
            }
            ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
            int index = group == null ? -1 : Arrays.asList(group.names()).indexOf(name);
            if (index >= 0) {
                Class<?> type = method.getParameterTypes()[2];
                Object fallback = type == int.class ? (Object) group.defaultInt() : type == float.class
                        ? (Object) group.defaultFloat() : type == double.class ? (Object) group.defaultDouble() : null;
                invoke(method, view, index, convert(value, type, fallback));
                return;
            }
        }
    }

    private static Object convert(Object value, Class<?> type, Object fallback) {
        if (value == null) return fallback;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == long.class || type == Long.class) return number.longValue();
        }
        return value;
    }

    private void invoke(Method method, Object... args) {
        try {
            // React Native wraps a failing setter in JSApplicationIllegalArgumentException naming
            // the prop; here the setter's own runtime exception is rethrown as is.
            method.invoke(this, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        }
    }
}
