package com.selviren.mobile.sdk.core.webview.clients

import android.util.Patterns
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.WebViewPayload
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.SDKIntentFilterUtil
import com.selviren.mobile.sdk.core.util.platform.findActivity
import com.selviren.mobile.sdk.core.util.platform.startActivityForUri
import com.selviren.mobile.sdk.core.webview.WebViewStateController

/**
 * Holds the state controller weakly so this client does not keep it alive; every use allows for it
 * having been collected.
 */
internal open class BaseComponentWebViewClient(
    dependencyContainer: DependencyContainer?,
    webViewStateController: WebViewStateController,
) : BaseWebViewClient(dependencyContainer) {

    /**
     * The [WebViewStateController] instance handling the state of the WebView lifecycle
     */
    private val webViewStateController: WebViewStateController? by WeakReferenceDelegate(
        webViewStateController,
    )

    /**
     * The hook that is raised when page has finished to be loaded.
     * Will perform actions that can be safely executed after page has been loaded.
     * @param view the web view that loaded page
     * @param url the page url
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Runs after the base handling, and is skipped once the state controller is gone.
        webViewStateController?.newPageLoad(view!!)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Every request is reported to the debug manager first; the response still comes from the
        // base client.
        dependencyContainer?.provideDebugManager()?.sendEventToCallback(request)
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * The hook that is called when a user clicks a url with intent filter to open the client's app.
     * @param view the web view requesting the url
     * @param request the request for overriding
     * @return true if the url loading was overridden, else false
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = handleUrl(view, request?.url?.toString())

    /**
     * Method to resolve URL and open deeplink or other
     * @param url URL to resolve
     *
     * @return true when the url loading was overridden
     */
    private fun handleUrl(view: WebView?, url: String?): Boolean {
        // Web URLs go only to custom tabs; if that fails, false lets the WebView load them itself.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            // Check if we can open url as custom tab
            return tryOpenCustomTabs(url)
        } else if (url == null || !url.contains("file://")) {
            // Null or non-file URLs are logged as errors, then passed on to the other-scheme
            // handling, which returns false for null.
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createErrorEvent(
                    message = "Failed to verify the provided url that was loaded in PaymentsWebView with Patterns.WEB_URL.matcher()",
                    name = "failedToVerifyUrlForInternalBrowser",
                ).addExtra(
                    mapOf("url" to (url ?: "not-available")),
                ),
            )
        } else {
            return false
        }

        return handleOtherUrlSchema(view, url)
    }

    /**
     * Deprecated hook that is called when a user clicks a url with intent filter to open the client's app.
     * @param view the web view requesting the url
     * @param url the url requested for overriding
     * @return true if the url loading was overridden, else false
     */
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = handleUrl(view, url)

    /**
     * Helper method for opening browser scheme in custom tabs
     * @return true if custom tab was opened successfully
     */
    private fun tryOpenCustomTabs(url: String): Boolean {
        return try {
            // http(s) URLs that fail the web URL pattern are not overridden.
            if (
                Patterns.WEB_URL.matcher(url).matches()
            ) {
                // Custom tabs need the current activity; without one the URL is left to the
                // WebView.
                val context = dependencyContainer?.provideViewManager()?.getActivity() ?: return false

                // A null result from a missing controller is not equal to true, so it counts as
                // not opened.
                dependencyContainer?.provideCustomTabsController()?.openCustomTabs(
                    context,
                    url,
                    isFromWebView = true,
                    callback = null,
                ) == true
            } else {
                false
            }
        } catch (t: Throwable) {
            // Any throwable is caught here, so a failure to open custom tabs only yields false.
            loge("Failed to load custom tabs intent for url $url, exception: ${t.message}")
            false
        }
    }

    /**
     * Helper method to resolve URL with any other schema than "file://", "http://" and "https://" to open activity
     * @param url URL with any other than "file://", "http://" and "https://" schema to resolve
     * @return true if the url was handled
     */
    internal fun handleOtherUrlSchema(webView: WebView?, url: String?): Boolean {
        // Order is safety check, then an external activity via the view manager's context, then
        // custom tabs via the WebView's activity, then an error log.
        if (url == null) return false

        // Unsafe URLs return true, so the load is consumed and the WebView does not open them
        // either.
        if (!SDKIntentFilterUtil.isUrlSafe(url)) {
            val message = "BaseComponentWebViewClient.handleOtherUrlSchema(): URL \"$url\" is unsafe"
            loge(message)

            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createErrorEvent(
                    name = "movingFullscreenRejectedUnsecureUrl",
                    message = message,
                ).addExtra("url" to url)
                    .add(
                        WebViewPayload.from(
                            webView,
                            webViewStateController?.getWebViewRole(webView)?.toSDKWebViewType(),
                        ),
                    ),
            )

            return true
        }

        // First try to start using context.startActivity directly
        return if (
            dependencyContainer?.provideViewManager()?.getContext()?.startActivityForUri(
                url,
                null,
                webView,
                "externalActivityNotFound",
                "fullscreenLoadUriSyntaxException",
                dependencyContainer?.provideAnalyticsLoggerDelegate(),
            ) == true
        ) {
            true
            // Second try to open in custom tabs
        } else if (webView?.findActivity()?.let { activity ->
                dependencyContainer?.provideCustomTabsController()?.openCustomTabs(
                    activity,
                    url,
                    isFromWebView = true,
                    callback = null,
                )
            } == true
        ) {
            true
            // If all else failed, log analytics
        } else {
            // Reached when neither an activity nor custom tabs handled the URL; false hands it
            // back to the WebView.
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createErrorEvent(
                    name = "failedToResolveFullscreenUrl",
                    message = "Failed to resolve $url when overriding fullscreen url loading",
                ),
            )

            false
        }
    }
}
