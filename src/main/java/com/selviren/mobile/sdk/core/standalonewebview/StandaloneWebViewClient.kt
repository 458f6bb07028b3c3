/*
 * Wraps a web view's page and browser-chrome callbacks so that each event can reach an optional
 * merchant client, the analytics manager and the base client classes. StandaloneWebViewClient
 * holds the collaborators and a set of user scripts. Its two inner clients read these on every
 * callback, and bindClients installs both clients on a WebView. The error and navigation callbacks
 * call the merchant client before super, passing the standalone view instead of the raw WebView.
 * User scripts are injected at load start or load finish according to each script's injection
 * time, so a script must be added before the load it should affect begins.
 */
package com.selviren.mobile.sdk.core.standalonewebview

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebView
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaStandaloneWebViewClient
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaUserScript
import com.selviren.mobile.sdk.api.standalonewebview.KlarnaUserScriptInjectionTime
import com.selviren.mobile.sdk.core.CommonSDKController
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.standalonewebview.analytics.payload.StandaloneWebViewClientCalledPayload
import com.selviren.mobile.sdk.core.standalonewebview.di.StandaloneWebViewDependencyContainer
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.evaluateJavascriptCompat
import com.selviren.mobile.sdk.core.util.platform.getSslErrorName
import com.selviren.mobile.sdk.core.webview.clients.BaseComponentWebChromeClient
import com.selviren.mobile.sdk.core.webview.clients.BaseWebViewClient

/**
 * Holds the collaborators and the user-script set shared by both inner clients. The collaborators
 * are read through WeakReferenceDelegate and typed nullable, so every callback reaches them with
 * safe calls and skips that step when one is absent.
 */
internal class StandaloneWebViewClient(dependencyContainer: StandaloneWebViewDependencyContainer, standaloneWebView: KlarnaStandaloneWebView, merchantClient: KlarnaStandaloneWebViewClient?, commonSDKController: CommonSDKController) {

    /**
     * Full dependencyContainer for the components
     */
    private val dependencyContainer: StandaloneWebViewDependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    /**
     * The StandaloneWebView
     */
    internal val standaloneWebView: KlarnaStandaloneWebView? by WeakReferenceDelegate(standaloneWebView)

    /**
     * The client for the StandaloneWebView
     */
    internal var merchantClient: KlarnaStandaloneWebViewClient? by WeakReferenceDelegate(merchantClient)

    /**
     * The controller for the SDK
     */
    internal val commonSDKController: CommonSDKController? by WeakReferenceDelegate(commonSDKController)

    /**
     * The user scripts for the StandaloneWebView
     */
    internal val userScripts: MutableSet<KlarnaUserScript> = mutableSetOf()

    /**
     * The internal WebViewClient
     */
    internal val webViewClient = InternalStandaloneWebViewClient()

    /**
     * The internal WebChromeClient
     */
    internal val webChromeClient = InternalStandaloneWebViewChromeClient()

    /**
     * Get the current progress from the [WebChromeClient]
     * @return an Int with the progress value
     */
    fun getProgress(): Int {
        // Returns the last value stored by
        // InternalStandaloneWebViewChromeClient.onProgressChanged, or 0 if no progress callback
        // has arrived yet.
        return webChromeClient.progress
    }

    /**
     * Clear the user scripts
     * @return Unit
     */
    internal fun clearUserScripts() {
        // After this, later page loads inject nothing until new scripts are added; a page that is
        // already loaded keeps whatever already ran on it.
        userScripts.clear()
    }

    /**
     * Add a user script
     * @param script the user script to add
     * @return Unit
     */
    internal fun addUserScript(script: KlarnaUserScript) {
        // Because userScripts is a set, adding a script equal to one already held leaves the set
        // unchanged, so that script is still injected only once per event.
        userScripts.add(script)
    }

    /**
     * WebView client that hands each callback to the merchant client, logs load failures and
     * renderer loss to analytics, and then defers to the base client.
     */
    internal inner class InternalStandaloneWebViewClient : BaseWebViewClient(dependencyContainer) {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // The Boolean or does not short-circuit, so super runs even when the merchant returns
            // true. The load is overridden if either side claims it: merchant true and super false
            // gives true. A missing merchant counts as false.
            val preOverrideResult = merchantClient?.shouldOverrideUrlLoading(standaloneWebView, request) ?: false
            return preOverrideResult or super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Older string-URL overload, combined with the base result the same way as the
         * request-based overload above.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val preOverrideResult = merchantClient?.shouldOverrideUrlLoading(standaloneWebView, url) ?: false
            return preOverrideResult or super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            merchantClient?.onReceivedSslError(standaloneWebView, handler, error)
            // The merchant sees the SSL error before analytics and the base handler, which then
            // gets the same handler and error. The description pairs the numeric primary error
            // with its name from getSslErrorName, and with a null error both parts render as the
            // text null.
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createEvent(Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED)
                    .add(
                        StandaloneWebViewClientCalledPayload(
                            clientMethod = "onReceivedSslError",
                            url = error?.url,
                            description = "Error code: ${error?.primaryError}. Description: ${error?.let { it.getSslErrorName() }}"
                        )
                    )
            )
            super.onReceivedSslError(view, handler, error)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            merchantClient?.onReceivedHttpError(standaloneWebView, request, errorResponse)
            super.onReceivedHttpError(view, request, errorResponse)
        }

        /**
         * Request-based error overload. The logged URL comes from the request here, while the
         * older overload below takes it from failingUrl, and both use the same clientMethod name.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            merchantClient?.onReceivedError(standaloneWebView, request, error)
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createEvent(Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED)
                    .add(
                        StandaloneWebViewClientCalledPayload(
                            clientMethod = "onReceivedError",
                            url = request?.url?.toString(),
                            description = "Error code: ${error?.errorCode}. Description: ${error?.description}"
                        )
                    )
            )
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            merchantClient?.onReceivedError(standaloneWebView, errorCode, description, failingUrl)
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createEvent(Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED)
                    .add(
                        StandaloneWebViewClientCalledPayload(
                            clientMethod = "onReceivedError",
                            url = failingUrl,
                            description = "Error code: $errorCode. Description: $description"
                        )
                    )
            )
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * Returning true tells WebView the app has dealt with the lost renderer, so the app
         * process is not killed. The base client is not called here, so only the merchant and
         * analytics see this event.
         */
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            merchantClient?.onRenderProcessGone(standaloneWebView, detail)
            // didCrash tells a renderer crash apart from the system killing the renderer, and
            // rendererPriorityAtExit records its priority at that moment. Both print as null when
            // detail is null.
            val description = "didCrash: ${detail?.didCrash()}, rendererPriorityAtExit: ${detail?.rendererPriorityAtExit()}"
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createEvent(Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED)
                    .add(
                        StandaloneWebViewClientCalledPayload(
                            clientMethod = "onRenderProcessGone",
                            url = view?.url,
                            description = description
                        )
                    )
            )
            return true
        }

        /**
         * Scripts tagged OnPageStarted run before the merchant and base callbacks, in insertion
         * order since mutableSetOf keeps it. A null view skips the scripts but still notifies the
         * merchant.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // User scripts
            userScripts
                .filter { script ->
                    script.injectionTime == KlarnaUserScriptInjectionTime.OnPageStarted
                }
                .forEach { script ->
                    view?.evaluateJavascriptCompat(script.source)
                }
            merchantClient?.onPageStarted(standaloneWebView, url, favicon)
            super.onPageStarted(view, url, favicon)
        }

        /**
         * The controller learns of the new page and OnPageFinished scripts run only when view is
         * non-null. The merchant and base callbacks run either way, after the scripts.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            // New page load and user scripts
            view?.let {
                // newPageLoad is called before any finish-time script runs on the page.
                commonSDKController?.newPageLoad(view)
                userScripts
                    .filter { script ->
                        script.injectionTime == KlarnaUserScriptInjectionTime.OnPageFinished
                    }
                    .forEach { script ->
                        view.evaluateJavascriptCompat(script.source)
                    }
            }
            merchantClient?.onPageFinished(standaloneWebView, url)
            super.onPageFinished(view, url)
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            merchantClient?.doUpdateVisitedHistory(standaloneWebView, url, isReload)
            super.doUpdateVisitedHistory(view, url, isReload)
        }

    }

    /**
     * Chrome client that records load progress for getProgress, forwards progress and file-chooser
     * events to the merchant, and logs permission requests.
     */
    internal inner class InternalStandaloneWebViewChromeClient : BaseComponentWebChromeClient(dependencyContainer) {

        /**
         * Last progress WebView reported, in the 0 to 100 range. It starts at 0 and is not reset
         * between loads, so it holds the previous load's value until the next callback arrives.
         */
        var progress: Int = 0

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // The value is stored before the merchant is told, so a merchant that calls
            // getProgress from its own callback already sees newProgress.
            progress = newProgress
            merchantClient?.onProgressChanged(standaloneWebView, newProgress)
            super.onProgressChanged(view, newProgress)
        }

        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            // This uses the same non-short-circuit or as shouldOverrideUrlLoading: super always
            // runs, and a true from either side reports that the chooser is handled.
            val preOverrideResult = merchantClient?.onShowFileChooser(standaloneWebView, filePathCallback, fileChooserParams) ?: false
            return preOverrideResult or super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }

        /**
         * The request is only logged, and the merchant is not told. Granting or denying is left to
         * the base client. The payload joins the requested resources with commas, so two resources
         * become one string with a single comma between them.
         */
        override fun onPermissionRequest(request: PermissionRequest?) {
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createEvent(Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED)
                    .add(
                        StandaloneWebViewClientCalledPayload(
                            "onPermissionRequest",
                            request?.origin.toString(),
                            null,
                            request?.resources?.joinToString(",")
                        )
                    )
            )
            super.onPermissionRequest(request)
        }

        /**
         * Mirrors onPermissionRequest for a request that WebView withdrew before it was answered;
         * it is logged and then passed to the base client.
         */
        override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                createEvent(Analytics.Event.STANDALONE_WEB_VIEW_CLIENT_CALLED)
                    .add(
                        StandaloneWebViewClientCalledPayload(
                            "onPermissionRequestCanceled",
                            request?.origin.toString(),
                            null,
                            request?.resources?.joinToString(",")
                        )
                    )
            )
            super.onPermissionRequestCanceled(request)
        }

    }
}

/**
 * Bind the clients of a [StandaloneWebViewClient] to this WebView
 * @param client the client whose WebViewClient and WebChromeClient are bound
 * @return Unit
 */
internal fun WebView.bindClients(client: StandaloneWebViewClient) {
    // Both clients come from the same instance, so they share its user scripts, merchant client
    // and progress. Binding only one would leave the other kind of callback unhandled by this
    // wrapper.
    this.webViewClient = client.webViewClient
    this.webChromeClient = client.webChromeClient
}
