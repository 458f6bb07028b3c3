/*
 * Moves a web view the SDK owns out of its layout so that it covers the Activity, and later puts
 * it back. replaceWebView puts a screenshot at the web view's place and remembers it in
 * placeholder. moveWebView then moves the web view itself into android.R.id.content.
 * replaceOverlay refreshes the screenshot, and restoreWebView puts the web view back at the
 * placeholder's place and drops the placeholder. Every step runs through step, which advances the
 * shared state only on success and answers the page either way.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.fullscreen.moving.ScreenshotImageView
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.findActivity

/**
 * The moving fullscreen of a web view the SDK owns: a screenshot holds the web view's place while
 * the web view itself covers the Activity's content, and it goes back where it was afterwards.
 */
internal class SDKMovingFullscreenDelegate(
    shouldMoveActivityToFront: Boolean,
    analyticsLoggerDelegate: AnalyticsLoggerDelegate?
) : MovingFullscreenDelegate(shouldMoveActivityToFront) {
    private val analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)
    private var placeholder: ScreenshotImageView? = null

    override fun replaceWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        step(message, nativeFunctionsController) { webView ->
            val parent = webView.parent as? ViewGroup ?: return@step false
            placeholder = ScreenshotImageView(webView.context).also {
                it.captureView(webView)
                // The screenshot takes the web view's index and layout parameters, which pushes
                // the web view one place on; both stay in the parent until moveWebView takes the
                // web view away.
                parent.addView(it, parent.indexOfChild(webView), webView.layoutParams)
            }
            setMovingFullscreenSourceComponent(nativeFunctionsController, message.sender)
            true
        }
    }

    override fun moveWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        step(message, nativeFunctionsController) { webView ->
            val activity = webView.findActivity() ?: return@step false
            val content = activity.findViewById<ViewGroup?>(android.R.id.content) ?: return@step false
            (webView.parent as? ViewGroup)?.removeView(webView)
            content.addView(
                webView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            if (shouldMoveActivityToFront) {
                // REORDER_TO_FRONT brings a running instance of this Activity class to the front
                // instead of stacking a new one.
                activity.startActivity(Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
            true
        }
    }

    override fun replaceOverlay(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        step(message, nativeFunctionsController) { webView ->
            placeholder?.captureView(webView)
            true
        }
    }

    override fun restoreWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        step(message, nativeFunctionsController) { webView ->
            val placeholder = placeholder ?: return@step false
            val parent = placeholder.parent as? ViewGroup ?: return@step false
            (webView.parent as? ViewGroup)?.removeView(webView)
            // The web view takes the placeholder's index and layout parameters before the
            // placeholder is removed, so it lands where it was.
            parent.addView(webView, parent.indexOfChild(placeholder), placeholder.layoutParams)
            parent.removeView(placeholder)
            this.placeholder = null
            setMovingFullscreenSourceComponent(nativeFunctionsController, null)
            true
        }
    }

    /**
     * Does one step on the message's web view; a step that cannot be done leaves the state as it
     * was and is answered with success false.
     */
    private fun step(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController, action: (WebView) -> Boolean) {
        val webView = message.wrapper?.webView
        // A message with no wrapper or no web view counts as a failed step, and the action is not
        // run.
        val done = webView != null && action(webView)
        if (done) {
            moveToSuccessiveState(nativeFunctionsController, message)
        } else {
            val errorMessage = "${message.action}: failed to move the web view."
            loge(errorMessage)
            analyticsLoggerDelegate?.logEvent(createErrorEvent("movingFullscreenFailed", errorMessage))
        }
        respond(done, message, nativeFunctionsController)
    }
}
