/*
 * Forwards the web side's fullscreen requests to an optional merchant callback and answers the web
 * view once the merchant signals completion. Each of the four overrides finds the web view that
 * sent the message and builds an OnCompletion that advances the fullscreen state and sends a
 * positive response. It then either runs that completion at once, when no callback was supplied,
 * or hands it to the matching callback method: moveWebView to didShowFullscreenContent,
 * restoreWebView to didHideFullscreenContent, replaceWebView to willShowFullscreenContent and
 * replaceOverlay to willHideFullscreenContent. Every call actually made to the merchant is also
 * recorded as an analytics event.
 */
package com.selviren.mobile.sdk.core.hybrid

import android.animation.ObjectAnimator
import com.selviren.mobile.sdk.api.OnCompletion
import com.selviren.mobile.sdk.api.hybrid.KlarnaFullscreenEventCallback
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.general.MerchantCallbackCalledPayload
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.delegates.MovingFullscreenDelegate
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class MerchantMovingFullscreenDelegate(
    fullscreenEventCallback: KlarnaFullscreenEventCallback?, analyticsLoggerDelegate: AnalyticsLoggerDelegate
) : MovingFullscreenDelegate(false) {

    val analyticsLoggerDelegate: AnalyticsLoggerDelegate? by WeakReferenceDelegate(analyticsLoggerDelegate)

    /**
     * This property is public and mutable, but replacing it only matters when a callback was given
     * at construction, because hasNoCallback never changes afterwards.
     */
    var fullscreenCallback: KlarnaFullscreenEventCallback? by WeakReferenceDelegate(fullscreenEventCallback)

    /**
     * This is captured once from the constructor argument. When it is true, every request
     * completes immediately, and later assigning fullscreenCallback does not change that.
     */
    private val hasNoCallback = fullscreenEventCallback == null

    override fun moveWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        // Without the sending web view there is nothing to hand the merchant, so the method logs
        // and returns without running the completion or responding.
        val sender = message.wrapper?.webView ?: run {
            loge("moveWebView: Web view source in this message was lost. This should be reported to the merchant.")
            return
        }
        // Nothing in this block runs until the completion is invoked, either directly below or by
        // the merchant, so moveWebView may already have returned by then.
        val completion = OnCompletion {
            // Merchant's method returned
            // Scroll the web view to the top if requested
            val shouldScrollToTop = message.params["shouldScrollToTop"] == "true"
            // Both flags need the exact string "true"; a missing key or any other value, such as
            // "True", counts as false.
            val animated = message.params["animated"] == "true"
            if (shouldScrollToTop) {
                if (animated) {
                    // This animates the web view's scrollY property from its current offset down
                    // to zero over animationDuration, for example from 1200 px to 0 in 400 ms.
                    val animator = ObjectAnimator.ofInt(
                        sender,
                        "scrollY",
                        sender.scrollY,
                        0
                    )
                    animator.duration = animationDuration
                    animator.start()
                } else {
                    // This jumps straight to the top and keeps the horizontal offset unchanged.
                    sender.scrollTo(sender.scrollX, 0)
                }
            }
            // Every completion in this class advances the fullscreen state first and only then
            // sends the positive response.
            moveToSuccessiveState(nativeFunctionsController, message)
            respond(true, message, nativeFunctionsController)
        }

        // No callback was supplied at construction, so the merchant step is skipped and the web
        // side is answered right away.
        if (hasNoCallback) {
            completion.run()
            return
        }
        // The property is read once into a local so that the null check and the call use the same
        // value, since the property can be reassigned or read back as null.
        val callback = fullscreenCallback
        // The flag is true once the merchant's callback has been called.
        val isFullscreenMethodInvoked = when (callback) {
            null -> {
                false
            }
            else -> {
                // call merchant
                callback.didShowFullscreenContent(sender, completion)
                // log
                analyticsLoggerDelegate?.logEvent(
                    createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED)
                        .add(
                            MerchantCallbackCalledPayload.from(
                                KlarnaFullscreenEventCallback::class.java, "didShowFullscreenContent"
                            )
                        ))
                // The analytics event above is logged only after the merchant call returns. If the
                // merchant runs the completion synchronously, the response is therefore sent
                // before the event is logged.
                true
            }
        }
        // When the callback is null at this point, the completion is never run, so this message
        // gets no response from this method.
        if (!isFullscreenMethodInvoked) {
            loge("moveWebView: Merchant's listener was deallocated. This should be reported to the merchant.")
        }
    }

    override fun restoreWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val sender = message.wrapper?.webView ?: run {
            loge("restoreWebView: Web view source in this message was lost. This should be reported to the merchant.")
            return
        }
        val completion = OnCompletion {
            // Hiding the fullscreen content clears the recorded source component before advancing
            // state; replaceWebView is where that component is set.
            setMovingFullscreenSourceComponent(nativeFunctionsController, null)
            moveToSuccessiveState(nativeFunctionsController, message)
            respond(true, message, nativeFunctionsController)
        }

        if (hasNoCallback) {
            completion.run()
            return
        }
        val callback = fullscreenCallback
        val isFullscreenMethodInvoked = when (callback) {
            null -> {
                false
            }
            else -> {
                // call merchant
                callback.didHideFullscreenContent(sender, completion)
                // log
                analyticsLoggerDelegate?.logEvent(
                    createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED)
                        .add(
                            MerchantCallbackCalledPayload.from(
                                KlarnaFullscreenEventCallback::class.java, "didHideFullscreenContent"
                            )
                        ))
                true
            }
        }
        if (!isFullscreenMethodInvoked) {
            loge("restoreWebView: Merchant's listener was deallocated. This should be reported to the merchant.")
        }
    }

    override fun replaceWebView(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val sender = message.wrapper?.webView ?: run {
            loge("replaceWebView: Web view source in this message was lost. This should be reported to the merchant.")
            return
        }
        val completion = OnCompletion {
            // Merchant method completed
            setMovingFullscreenSourceComponent(nativeFunctionsController, message.sender)
            moveToSuccessiveState(nativeFunctionsController, message)
            respond(true, message, nativeFunctionsController)
        }

        if (hasNoCallback) {
            completion.run()
            return
        }
        val callback = fullscreenCallback
        val isFullscreenMethodInvoked = when (callback) {
            null -> {
                false
            }
            else -> {
                // call merchant
                callback.willShowFullscreenContent(sender, completion)
                // log
                analyticsLoggerDelegate?.logEvent(
                    createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED)
                        .add(
                            MerchantCallbackCalledPayload.from(
                                KlarnaFullscreenEventCallback::class.java, "willShowFullscreenContent"
                            )
                        ))
                true
            }
        }
        if (!isFullscreenMethodInvoked) {
            loge("replaceWebView: Merchant's listener was deallocated. This should be reported to the merchant.")
        }
    }

    override fun replaceOverlay(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val sender = message.wrapper?.webView ?: run {
            loge("replaceOverlay: Web view source in this message was lost. This should be reported to the merchant.")
            return
        }
        // Unlike the other completions, this one neither scrolls nor touches the source component;
        // it only advances state and responds.
        val completion = OnCompletion {
            moveToSuccessiveState(nativeFunctionsController, message)
            respond(true, message, nativeFunctionsController)
        }

        if (hasNoCallback) {
            completion.run()
            return
        }
        val callback = fullscreenCallback
        val isFullscreenMethodInvoked = when (callback) {
            null -> {
                false
            }
            else -> {
                // call merchant
                callback.willHideFullscreenContent(sender, completion)
                // log
                analyticsLoggerDelegate?.logEvent(
                    createEvent(Analytics.Event.MERCHANT_CALLBACK_CALLED)
                        .add(
                            MerchantCallbackCalledPayload.from(
                                KlarnaFullscreenEventCallback::class.java, "willHideFullscreenContent"
                            ))
                )
                true
            }
        }
        if (!isFullscreenMethodInvoked) {
            loge("replaceOverlay: Merchant's listener was deallocated. This should be reported to the merchant.")
        }
    }

    companion object {
        /**
         * This is the length of the scroll-to-top animation in moveWebView, in milliseconds, as
         * ObjectAnimator durations are.
         */
        private const val animationDuration = 400L
    }
}
