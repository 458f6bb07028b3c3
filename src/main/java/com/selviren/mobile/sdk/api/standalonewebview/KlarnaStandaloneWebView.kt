/*
 * A FrameLayout that hosts the controller's web view stretched to its bounds and forwards almost
 * every web-view call to StandaloneWebViewController. Construction creates a dependency container,
 * then gives it, this view and the app's client to the controller. The event handler is not stored
 * here but in the container's integration controller. Every property is read from the controller
 * on each access, so it shows the state of the page currently loaded rather than a cached copy.
 */
package com.selviren.mobile.sdk.api.standalonewebview

import android.content.Context
import android.util.AttributeSet
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.standalonewebview.StandaloneWebViewController
import com.selviren.mobile.sdk.core.standalonewebview.di.StandaloneWebViewDependencyContainer

/**
 * A web view the app drives like a plain one, with the SDK's bridge inside: its pages reach the
 * SDK's native features, and their events go to [eventHandler]. Unsafe URLs are not loaded.
 */
class KlarnaStandaloneWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    webViewClient: KlarnaStandaloneWebViewClient? = null
) : FrameLayout(context, attrs, defStyleAttr), KlarnaComponent {
    /**
     * Declared before the controller, which is built from it; Kotlin runs property initialisers
     * top to bottom, so swapping these two lines would pass an uninitialised container.
     */
    private val dependencyContainer = StandaloneWebViewDependencyContainer()
    private val controller = StandaloneWebViewController(dependencyContainer, this, webViewClient)

    init {
        // getWebView may return null, and then nothing is added and this layout stays empty.
        controller.getWebView()?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    }

    /**
     * Setting it also passes this component and the container's analytics logger along with the
     * handler; reading goes back to the integration controller each time.
     */
    var eventHandler: KlarnaEventHandler?
        get() = dependencyContainer.provideIntegrationController().eventHandler
        set(value) = dependencyContainer.provideIntegrationController()
            .setEventHandler(this, value, dependencyContainer.provideAnalyticsLoggerDelegate())

    /**
     * Held by the controller, so reading it returns the client the controller has now, including
     * one passed to the constructor.
     */
    var webViewClient: KlarnaStandaloneWebViewClient?
        get() = controller.getMerchantClient()
        set(value) = controller.setMerchantClient(value)

    val url: String? get() = controller.url
    val title: String? get() = controller.getTitle()
    /**
     * Read from the controller's own web view client, not from the app's client.
     */
    val progress: Int get() = controller.getWebViewClient().getProgress()
    val contentHeight: Int get() = controller.contentHeight
    val userScripts: List<KlarnaUserScript> get() = controller.getUserScripts()

    /**
     * Passes null for the headers rather than an empty map.
     */
    fun loadUrl(url: String) = controller.loadUrl(url, null)

    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) = controller.loadUrl(url, additionalHttpHeaders)

    fun postUrl(url: String, postData: ByteArray) = controller.postUrl(url, postData)

    fun loadData(data: String, mimeType: String?, encoding: String?) = controller.loadData(data, mimeType, encoding)

    fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) =
        controller.loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl)

    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) = controller.evaluateJavascript(script, resultCallback)

    /**
     * Kept by the controller and returned by userScripts until removeAllUserScripts clears them.
     */
    fun addUserScript(script: KlarnaUserScript) = controller.addUserScript(script)

    fun removeAllUserScripts() = controller.removeAllUserScripts()

    fun addJavascriptInterface(javascriptInterface: Any, name: String) = controller.addJavascriptInterface(javascriptInterface, name)

    fun removeJavascriptInterface(name: String) = controller.removeJavascriptInterface(name)

    fun canGoBack(): Boolean = controller.canGoBack()

    fun canGoForward(): Boolean = controller.canGoForward

    fun goBack() = controller.goBack()

    fun goForward() = controller.goForward()

    fun reload() = controller.reload()

    fun stopLoading() = controller.stopLoading()

    fun clearCache(includeDiskFiles: Boolean) = controller.clearCache(includeDiskFiles)

    fun setDownloadListener(listener: DownloadListener) = controller.setDownloadListener(listener)

    /**
     * Sends the app's [event] to the pages.
     */
    fun sendProductEvent(event: KlarnaProductEvent) = controller.sendProductEvent(event)

    /**
     * Empties the web view; later calls do nothing.
     */
    fun destroy() = controller.destroy()
}
