// Stand-in for React Native's JavaScript side (the host can't run here). Under Robolectric it starts the
// app as Android does (MainApplication from the manifest), loads the React packages that the app hands to
// its ReactNativeHost, and plays a JSON script: mount views, set props, send commands, call module
// methods, drive a web view's navigation, tap, wait, talk HTTP and take screenshots. Each event and
// callback that reaches JavaScript is printed and kept.
package com.facebook.react.runner;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

public class ScriptHost {
    public final List<String> output = new ArrayList<>();
    public final Application application = RuntimeEnvironment.getApplication();
    public final ReactApplicationContext reactContext = new ReactApplicationContext(application);
    public final Activity activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    private final ThemedReactContext themedContext = new ThemedReactContext(reactContext, activity);
    private final Map<String, ViewManager> managers = new LinkedHashMap<>();
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<Integer, View> views = new HashMap<>();
    private final Map<Integer, ViewManager> viewManagers = new HashMap<>();
    private final Map<String, String> variables = new HashMap<>();

    public ScriptHost() {
        // As Android does before the app's code runs: the manifest's content providers are created.
        try {
            ProviderInfo[] providers = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                // AndroidX's FileProvider does its work without an instance, and an instance would keep
                // this test's files folder in its static cache for later tests of the same JVM.
                if (provider.name.startsWith("androidx.")) continue;
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Frames come every 16 ms of the looper's clock, as on a device, not at once.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        reactContext.setCurrentActivity(activity);
        reactContext.setJSModuleCallListener((module, method, args) ->
                print(method + " " + (args == null ? "[]" : Arrays.toString(args))));
        activity.setContentView(root);
        for (ReactPackage reactPackage : ((ReactApplication) application).getReactNativeHost().loadPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) modules.put(module.getName(), module);
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) managers.put(manager.getName(), manager);
        }
        print("packages " + managers.keySet() + " " + modules.keySet());
    }

    private void print(String line) {
        System.out.println("[js] " + line);
        output.add(line);
    }

    public List<String> run(JSONArray steps) throws Exception {
        for (int i = 0; i < steps.length(); i++) step(new JSONObject(substitute(steps.getJSONObject(i).toString())));
        return output;
    }

    private String substitute(String text) {
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            text = text.replace("${" + variable.getKey() + "}", variable.getValue());
        }
        return text;
    }

    @SuppressWarnings("unchecked")
    private void step(JSONObject step) throws Exception {
        if (step.has("start")) {
            // A stand-in server: constructed, it listens on this machine; url() is its base address.
            Object server = Class.forName(step.getString("start")).getConstructor().newInstance();
            variables.put(step.getString("as"), (String) server.getClass().getMethod("url").invoke(server));
        } else if (step.has("mount")) {
            ViewManager manager = managers.get(step.getString("mount"));
            View view = manager.createView(themedContext);
            int tag = step.getInt("tag");
            view.setId(tag);
            views.put(tag, view);
            viewManagers.put(tag, manager);
            root.addView(view, new ViewGroup.LayoutParams(step.optInt("width", ViewGroup.LayoutParams.MATCH_PARENT),
                    step.optInt("height", ViewGroup.LayoutParams.MATCH_PARENT)));
            // Initial props are applied after the view is already attached to the root, unlike
            // React Native, which applies them while creating the view, before adding it to a
            // parent.
            if (step.has("props")) manager.updateProperties(view, toMap(step.getJSONObject("props")));
        } else if (step.has("props")) {
            int tag = step.getInt("tag");
            viewManagers.get(tag).updateProperties(views.get(tag), toMap(step.getJSONObject("props")));
        } else if (step.has("command")) {
            int tag = step.getInt("tag");
            ViewManager manager = viewManagers.get(tag);
            Object command = step.get("command");
            ReadableArray args = toArray(step.optJSONArray("args"));
            if (command instanceof Number) {
                manager.receiveCommand(views.get(tag), ((Number) command).intValue(), args);
            } else {
                // As JavaScript sends Commands.<name>.toString(): the id from getCommandsMap, as a string.
                Map<String, Integer> commands = manager.getCommandsMap();
                String name = (String) command;
                manager.receiveCommand(views.get(tag), commands != null && commands.containsKey(name)
                        ? String.valueOf(commands.get(name)) : name, args);
            }
        } else if (step.has("call")) {
            call(step.getString("call"), step.optJSONArray("args"));
        } else if (step.has("web")) {
            navigate(step.optInt("tag", -1), step.getString("web"));
        } else if (step.has("tap")) {
            tap(views.get(step.getInt("tap")), (float) step.getDouble("x"), (float) step.getDouble("y"));
        } else if (step.has("wait")) {
            long until = System.currentTimeMillis() + step.getLong("wait");
            while (System.currentTimeMillis() < until) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            }
        } else if (step.has("http")) {
            print("http " + http(step.getString("http"), step.getString("url"), step.optString("body", null)));
        } else if (step.has("screenshot")) {
            screenshot(new File(step.getString("screenshot")));
        }
    }

    private void call(String target, JSONArray jsonArgs) throws Exception {
        String[] parts = target.split("\\.");
        NativeModule module = modules.get(parts[0]);
        // The first public method with this name and @ReactMethod is used, in whatever order
        // getMethods gives. React Native instead refuses a module that registers two @ReactMethod
        // methods under one name.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(parts[1]) || method.getAnnotation(ReactMethod.class) == null) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    // A callback here prints each time it is invoked, even repeatedly, unlike
                    // React Native, which throws when native code invokes a callback a second
                    // time.
                    args[i] = (Callback) values -> print("callback " + target + " " + Arrays.toString(values));
                } else {
                    // Missing script arguments become null and extra ones are ignored here, unlike
                    // React Native, which rejects a call whose argument count differs from the
                    // method's. A Promise parameter also just takes the next script argument,
                    // where React Native would build a promise for it.
                    Object value = jsonArgs == null || next >= jsonArgs.length() ? null : jsonArgs.get(next++);
                    args[i] = convert(value == JSONObject.NULL ? null : value, types[i]);
                }
            }
            method.invoke(module, args);
            return;
        }
        throw new IllegalArgumentException("no @ReactMethod " + target);
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) return toArray((JSONArray) value);
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
        }
        return value;
    }

    public static ReadableMap toMap(JSONObject json) throws Exception {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value == JSONObject.NULL) map.putNull(key);
            else if (value instanceof JSONObject) map.putMap(key, toMap((JSONObject) value));
            else if (value instanceof JSONArray) map.putArray(key, toArray((JSONArray) value));
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else map.putString(key, value.toString());
        }
        return map;
    }

    public static ReadableArray toArray(JSONArray json) throws Exception {
        if (json == null) return null;
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value == JSONObject.NULL) array.pushNull();
            else if (value instanceof JSONObject) array.pushMap(toMap((JSONObject) value));
            else if (value instanceof JSONArray) array.pushArray(toArray((JSONArray) value));
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else array.pushString(value.toString());
        }
        return array;
    }

    /** What a browser does for a navigation: the client may answer the request; else the page loads. */
    private void navigate(int tag, String url) {
        WebView webView = findWebView(tag >= 0 ? views.get(tag) : activity.getWindow().getDecorView());
        WebViewClient client = org.robolectric.Shadows.shadowOf(webView).getWebViewClient();
        Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // Unlike a real WebView, no onPageStarted or shouldOverrideUrlLoading is called here. A
        // response returned from shouldInterceptRequest also ends the navigation without
        // onPageFinished, where a WebView would load that response as the page.
        if (client.shouldInterceptRequest(webView, request) == null) client.onPageFinished(webView, url);
        ShadowLooper.idleMainLooper();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        long now = SystemClock.uptimeMillis();
        View target = view.getRootView();
        // Robolectric draws no frames, but a device has drawn the window before a user taps it: views that
        // lay out while drawing (Compose's lazy lists) have then placed, and made ready, what the tap hits.
        target.draw(new Canvas(Bitmap.createBitmap(Math.max(1, target.getWidth()), Math.max(1, target.getHeight()), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, location[0] + x, location[1] + y, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, location[0] + x, location[1] + y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String http(String method, String address, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return code + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    private void screenshot(File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("screenshot " + file);
    }
}
