/*
 * Holds the integration's Context, Activity and view through WeakReference, so each getter can
 * return null once the object has been collected. getActivity and getContext fall back on each
 * other's sources: a value set explicitly wins, and otherwise an Activity is found by unwrapping
 * contexts.
 */
package com.selviren.mobile.sdk.core.natives.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Keeps, weakly, the Activity, Context and view an SDK integration lives in. Written in Java so
 * that Kotlin callers may use both the property and the getter form.
 */
public class ViewManager {
    private WeakReference<Context> context = new WeakReference<>(null);
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private WeakReference<View> integrationView = new WeakReference<>(null);

    public Context getContext() {
        Context known = context.get();
        return known != null ? known : getActivity();
    }

    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * The Activity set, else the one the context or the integration view is in.
     */
    public Activity getActivity() {
        Activity known = activity.get();
        if (known != null) return known;
        View view = integrationView.get();
        // Tries the set context first, then the integration view's context. Each one is unwrapped
        // through getBaseContext until an Activity appears or a context is not a ContextWrapper.
        // Null entries are skipped.
        for (Context current : new Context[] {context.get(), view != null ? view.getContext() : null}) {
            while (current instanceof ContextWrapper) {
                if (current instanceof Activity) return (Activity) current;
                current = ((ContextWrapper) current).getBaseContext();
            }
        }
        return null;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public View getIntegrationView() {
        return integrationView.get();
    }

    public void setIntegrationView(View view) {
        this.integrationView = new WeakReference<>(view);
    }
}
