package com.selviren.mobile.sdk.core.natives.browser.customtabs.callback

import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.ExperimentalMinimizationCallback
import com.selviren.mobile.sdk.core.log.logd

/** Custom Tabs callback that logs every event it receives. */
@ExperimentalMinimizationCallback
open class LoggingCustomTabsCallback : CustomTabsCallback() {
    /**
     * Invoked when the CustomTabsService sends a custom message
     *
     * @param callbackName A name that specifies the content of the extras.
     * @param args   Arguments coming from the CustomTabsService.
     */
    override fun extraCallback(callbackName: String, args: Bundle?) {
        // The superclass runs first and the log line follows; null bundles are printed as "null"
        // by string interpolation.
        super.extraCallback(callbackName, args)
        logd("extraCallback: $callbackName, $args")
    }

    /**
     * Logs the call and returns the result of the superclass implementation.
     *
     * @param callbackName A name that specifies the content of the extras.
     * @param args   Arguments of the callback.
     */
    override fun extraCallbackWithResult(
        callbackName: String,
        args: Bundle?
    ): Bundle? {
        // Logging happens before the superclass call because that call's result is returned
        // directly.
        logd("extraCallbackWithResult: $callbackName, $args")
        return super.extraCallbackWithResult(callbackName, args)
    }

    /**
     * Called when the layout of the custom tab activity changes.
     *
     * @param top    Top coordinate of the bounding rectangle for the activity.
     * @param left   Left coordinate of the bounding rectangle for the activity.
     * @param bottom Bottom coordinate of the bounding rectangle for the activity.
     * @param right  Right coordinate of the bounding rectangle for the activity.
     * @param state   The state of the layout.
     * @param extras Additional arguments for the callback.
     */
    override fun onActivityLayout(
        top: Int,
        left: Int,
        bottom: Int,
        right: Int,
        state: Int,
        extras: Bundle
    ) {
        // The arguments are logged in the parameter order (top, left, bottom, right), not in
        // left-top order.
        super.onActivityLayout(top, left, bottom, right, state, extras)
        logd("onActivityLayout: $top, $left, $bottom, $right, $state, $extras")
    }

    /**
     * Called on the size change of Custom Tab activity.
     *
     * @param height Height of the resized activity.
     * @param width  Width of the resized activity.
     * @param extra  A [Bundle] containing additional data.
     */
    override fun onActivityResized(height: Int, width: Int, extra: Bundle) {
        super.onActivityResized(height, width, extra)
        logd("onActivityResized: $height, $width, $extra")
    }

    /**
     * Called when the message channel is ready.
     *
     * @param args   Extra arguments of the event.
     */
    override fun onMessageChannelReady(args: Bundle?) {
        super.onMessageChannelReady(args)
        logd("onMessageChannelReady: $args")
    }

    /**
     * Called on minimized changed.
     *
     * @param bundle  Information about the event.
     */
    override fun onMinimized(bundle: Bundle) {
        // onMinimized and onUnminimized are the experimental minimization API, which is why the
        // class carries the opt-in annotation.
        super.onMinimized(bundle)
        logd("onMinimized: $bundle")
    }

    /**
     * Called on a navigation event in Custom Tabs.
     */
    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        // Only logs here; subclasses that override this call super to keep the log line.
        logd("onNavigationEvent: $navigationEvent, $extras")
    }

    /**
     * Called when a message is posted.
     *
     * @param arguments  Extra arguments provided as part of the message event.
     */
    override fun onPostMessage(message: String, arguments: Bundle?) {
        super.onPostMessage(message, arguments)
        logd("onPostMessage: $message, $arguments")
    }

    /**
     * Called with the result of a relationship validation.
     *
     * @param result   Result of the validation
     */
    override fun onRelationshipValidationResult(
        relation: Int,
        requestedOrigin: Uri,
        result: Boolean,
        extras: Bundle?
    ) {
        super.onRelationshipValidationResult(relation, requestedOrigin, result, extras)
        // The relation, origin and result are all logged so failed validations can be matched to
        // their origin.
        logd("onRelationshipValidationResult: $relation, $requestedOrigin, $result, $extras")
    }

    /**
     * Called on unminimized changed.
     *
     * @param bundle Information about the event.
     */
    override fun onUnminimized(bundle: Bundle) {
        super.onUnminimized(bundle)
        logd("onUnminimized: $bundle")
    }

    /**
     * Called when the custom tab has been warmed up.
     */
    override fun onWarmupCompleted(args: Bundle) {
        // Warm-up extras are logged after the superclass has handled them, like the other events.
        super.onWarmupCompleted(args)
        logd("onWarmupCompleted: $args")
    }
}
