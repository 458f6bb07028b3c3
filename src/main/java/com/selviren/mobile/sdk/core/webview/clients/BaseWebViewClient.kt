/*
 * Gives web view clients the dependency container without keeping it alive; reads return null once
 * it is collected.
 */
package com.selviren.mobile.sdk.core.webview.clients

import android.webkit.WebViewClient
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * Base of the SDK's web view clients: holds the container their handling needs.
 */
internal open class BaseWebViewClient(dependencyContainer: DependencyContainer?) : WebViewClient() {
    val dependencyContainer: DependencyContainer? by WeakReferenceDelegate(dependencyContainer)
}
