// Stand-in for React Native (host framework; not served here in a version that fits this code): only the members the app calls.
package com.facebook.react.uimanager;

/** The layout node that the host keeps for a view; the stand-in host lays views out natively. */
public class LayoutShadowNode {
}
