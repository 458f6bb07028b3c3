/*
 * Holds the shared machinery of one integration: a state tracker for its web views and a native
 * functions controller that routes messages between pages and native handlers. A primary web view
 * is registered in both, and the view manager is given its context. The dependency container is
 * held weakly, so every use goes through a null check and does nothing once the container is
 * collected. The companion keeps an identifier per install, falling back to one per process.
 */
package com.selviren.mobile.sdk.core

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.natives.IntegrationComponents
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.webview.WebViewRole
import com.selviren.mobile.sdk.core.webview.WebViewStateController
import java.util.UUID

/**
 * The core of one SDK integration: owns its web views, registers the messengers and delegates that
 * handle their pages' messages, and routes messages through its [NativeFunctionsController].
 */
internal class CommonSDKController(dependencyContainer: DependencyContainer?) {
    /**
     * Weak, so this controller does not keep the container alive; the property reads null once it
     * is collected.
     */
    val dependencyContainer: DependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    val webViewStateController = WebViewStateController()

    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getNativeFunctionsController below. The logger comes from the container passed in at
     * construction; with no container there is none.
     */
    @get:JvmName("nativeFunctionsController")
    val nativeFunctionsController = NativeFunctionsController(dependencyContainer?.provideAnalyticsLoggerDelegate())

    fun getNativeFunctionsController(): NativeFunctionsController = nativeFunctionsController

    fun registerActionMessenger(actionMessenger: ActionMessenger?) {
        // A null messenger is ignored instead of being registered.
        actionMessenger?.let { nativeFunctionsController.registerActionMessenger(it) }
    }

    fun registerNativeFunctionsDelegate(delegate: NativeFunctionsDelegate) {
        nativeFunctionsController.registerDelegate(delegate)
    }

    /**
     * Registers a component's own web view; [owner] is the object that placed it, if any.
     */
    fun addPrimaryWebView(webView: WebView, owner: Any?) {
        webViewStateController.addWebView(webView, WebViewRole.PRIMARY)
        // The wrapper returned for the new web view records who placed it; attachWebView passes
        // null.
        nativeFunctionsController.addWebView(webView, WebViewRole.PRIMARY).owner = owner
        dependencyContainer?.provideViewManager()?.setContext(webView.context)
    }

    fun attachWebView(webView: WebView) = addPrimaryWebView(webView, null)

    fun registerIntegrationComponents(integrationComponents: IntegrationComponents) {
        // get() may return null if the web view is gone, and then nothing is attached.
        integrationComponents.webView.get()?.let { attachWebView(it) }
    }

    fun newPageLoad(webView: WebView) = webViewStateController.newPageLoad(webView)

    fun sendMessage(message: WebViewMessage) = nativeFunctionsController.sendMessage(message)

    companion object {
        // A fresh UUID for each process, so before anything is stored it differs on every launch.
        private val processIdentifier = UUID.randomUUID().toString()

        /**
         * An id of this app install, kept in the SDK's preferences (for this process only when
         * the SDK has no application).
         */
        fun deviceIdentifier(): String {
            val preferences = KlarnaMobileSDKCommon.application?.getSharedPreferences("selviren_mobile_sdk", Context.MODE_PRIVATE)
                ?: return processIdentifier
            // Example: the first launch stores its process id A; the next launch makes a new id B
            // but returns the stored A. With no application nothing is stored, and each restart
            // gives a new value.
            return preferences.getString("deviceIdentifier", null)
                ?: processIdentifier.also { preferences.edit().putString("deviceIdentifier", it).apply() }
        }
    }

    /**
     * Tells the pages of each primary web view the browser they run in (its user agent).
     */
    fun updateBrowserInfo() = nativeFunctionsController.getWebViews(WebViewRole.PRIMARY).forEach { wrapper ->
        val userAgent = wrapper.webView?.settings?.userAgentString ?: return@forEach
        // The wrapper set on the message tells sendMessage which web view this copy is for; one
        // message is built for each primary web view.
        sendMessage(WebViewMessage("browserInfo", nativeFunctionsController.targetName, params = mapOf("userAgent" to userAgent)).also { it.wrapper = wrapper })
    }

    /**
     * Null when [returnURL] is a URL with a scheme the app can be brought back through; else why not.
     */
    fun validateReturnURL(returnURL: String?): Throwable? = when {
        returnURL.isNullOrBlank() -> Throwable("Missing returnURL value.")
        Uri.parse(returnURL).scheme.isNullOrBlank() -> Throwable("Invalid returnURL value: $returnURL. It has no scheme.")
        else -> null
    }
}
