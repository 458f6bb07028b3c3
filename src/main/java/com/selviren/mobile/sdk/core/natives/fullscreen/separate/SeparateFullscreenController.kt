/*
 * Shows a second web view over the app in a dialog. getOrCreateWebView makes that web view once,
 * from the view manager's Activity, and registers it as FULLSCREEN. loadSeparateFullscreenUrl
 * loads pages into it, and showSeparateFullscreen puts it in a new Dialog. heightChangedTo resizes
 * that dialog and hideSeparateFullscreen dismisses it. The web view outlives each dialog, so a
 * page loaded before showing stays loaded.
 */
package com.selviren.mobile.sdk.core.natives.fullscreen.separate

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import com.selviren.mobile.sdk.core.action.ActionMessenger
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.feature.FeatureActionController
import com.selviren.mobile.sdk.core.feature.separatefullscreen.SeparateFullscreenActionHandler
import com.selviren.mobile.sdk.core.feature.separatefullscreen.SeparateFullscreenActionMessenger
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage
import com.selviren.mobile.sdk.core.util.platform.loadUrlSafe
import com.selviren.mobile.sdk.core.webview.WebViewRole

/**
 * The separate fullscreen: a second web view, registered with the bridge as FULLSCREEN, that a
 * page loads and then shows over the app in a dialog, sized by its page.
 */
internal class SeparateFullscreenController(
    nativeFunctionsController: NativeFunctionsController,
    dependencyContainer: DependencyContainer?
) : FeatureActionController {
    private val nativeFunctionsController by WeakReferenceDelegate(nativeFunctionsController)
    val dependencyContainer: DependencyContainer? by WeakReferenceDelegate(dependencyContainer)
    private var webView: WebView? = null
    private var dialog: Dialog? = null

    override fun provideActionMessenger(): ActionMessenger {
        val analyticsLoggerDelegate = dependencyContainer?.provideAnalyticsLoggerDelegate()
        return SeparateFullscreenActionMessenger(SeparateFullscreenActionHandler(this, analyticsLoggerDelegate), analyticsLoggerDelegate)
    }

    fun loadSeparateFullscreenUrl(url: String): Result<Unit> {
        sendLoadUrlCalledEvent(url)
        val webView = getOrCreateWebView()
        val result = when {
            // No Activity means no web view, so the load is reported as failed before loadUrlSafe
            // is tried.
            webView == null -> failureWithMessage("Failed to find an Activity for the separate fullscreen.")
            !webView.loadUrlSafe(url) -> failureWithMessage("URL is unsafe.")
            else -> Result.success(Unit)
        }
        sendLoadUrlResultEvent(url, result)
        return result
    }

    fun showSeparateFullscreen(configuration: FullscreenConfiguration): Result<Unit> {
        sendShowCalledEvent()
        // A second show while a dialog is showing fails instead of stacking another dialog.
        if (dialog?.isShowing == true) {
            val message = "The separate fullscreen is already shown."
            sendShowingSeparateFullscreenTwiceEvent(message)
            return failureWithMessage<Unit>(message).also { sendShowResultEvent(it) }
        }
        val activity = dependencyContainer?.provideViewManager()?.getActivity()
        val webView = getOrCreateWebView()
        if (activity == null || webView == null) {
            val message = "Failed to find an Activity to show the separate fullscreen."
            sendFailedToShowSeparateFullscreenEvent(message, configuration)
            return failureWithMessage<Unit>(message).also { sendShowResultEvent(it) }
        }
        (webView.parent as? ViewGroup)?.removeView(webView)
        // Null options count as allowed: scrolling and dismissing are off only when they are
        // explicitly false. A placement other than top or center, null included, gives BOTTOM, and
        // the background dims only for darken.
        webView.isVerticalScrollBarEnabled = configuration.canScroll != false
        dialog = Dialog(activity).apply {
            setContentView(webView)
            setCancelable(configuration.canDismiss != false)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(
                    when (configuration.placement) {
                        "top" -> Gravity.TOP
                        "center" -> Gravity.CENTER
                        else -> Gravity.BOTTOM
                    }
                )
                if (configuration.background == "darken") addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) else clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            show()
        }
        // A null initial height gives a window of full height.
        resize(configuration.initialHeight)
        return Result.success(Unit).also { sendShowResultEvent(it) }
    }

    fun hideSeparateFullscreen(): Result<Unit> {
        sendHideCalledEvent()
        val dialog = dialog
        val result = if (dialog?.isShowing == true) {
            dialog.dismiss()
            Result.success(Unit)
        } else {
            failureWithMessage("The separate fullscreen is not shown.")
        }
        // Cleared even when nothing was showing, so the next show always builds a new dialog.
        this.dialog = null
        sendHideResultEvent(result)
        return result
    }

    /**
     * Sets the fullscreen's height in dp.
     */
    fun heightChangedTo(height: Float): Result<Unit> {
        sendResizeCalledEvent()
        // Only a showing dialog is resized; otherwise the height is dropped, not kept for the next
        // show.
        val result = if (dialog?.isShowing == true) {
            resize(height)
            Result.success(Unit)
        } else {
            failureWithMessage("The separate fullscreen is not shown.")
        }
        sendResizeResultEvent(result)
        return result
    }

    private fun resize(height: Float?) {
        val window = dialog?.window ?: return
        // Converts dp to pixels by the display density and truncates: 150.7 dp at density 2.75
        // gives 414.425, which becomes 414 px. The width always fills the window.
        val pixels = height?.let { (it * window.context.resources.displayMetrics.density).toInt() } ?: ViewGroup.LayoutParams.MATCH_PARENT
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, pixels)
    }

    private fun getOrCreateWebView(): WebView? {
        webView?.let { return it }
        // Without an Activity nothing is created and null is returned, so callers report that no
        // Activity was found.
        val activity = dependencyContainer?.provideViewManager()?.getActivity() ?: return null
        return WebView(activity).also {
            webView = it
            nativeFunctionsController?.addWebView(it, WebViewRole.FULLSCREEN)
        }
    }
}
