// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react.uimanager;

import android.view.View;

/**
 * React Native's version gives a new LayoutShadowNode as its shadow node; here the node type is
 * Object and createShadowNodeInstance gives null.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
