package com.selviren.mobile.sdk.core.natives.browser.customtabs.callback

import android.os.Bundle
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState

/** Implements the logic to track the current state of the Custom Tab. */
internal class StateTrackingCustomTabsCallback : LoggingCustomTabsCallback() {
    /**
     * A fresh callback counts as prepared until a launch, warm-up or tab event moves it on.
     */
    private var currentState: CustomTabsState = CustomTabsState.PREPARED

    fun markDisconnected() {
        // Unconditional; a later tab event can still overwrite the disconnected state.
        currentState = CustomTabsState.DISCONNECTED
    }

    fun markLaunched() {
        // Launch is recorded only from prepared or warmed-up states, so it never overwrites shown,
        // hidden, minimized or disconnected.
        if (currentState == CustomTabsState.PREPARED ||
            currentState == CustomTabsState.WARMED_UP
        ) {
            currentState = CustomTabsState.LAUNCHED
        }
    }

    fun getState(): CustomTabsState {
        return currentState
    }

    /**
     * Called on minimized changed.
     *
     * @param bundle  Information about the event.
     */
    override fun onMinimized(bundle: Bundle) {
        super.onMinimized(bundle)

        currentState = CustomTabsState.MINIMIZED
    }

    /**
     * Called on a navigation event in Custom Tabs.
     */
    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        super.onNavigationEvent(navigationEvent, extras)
        // Navigation events other than shown or hidden leave the state unchanged.
        when (navigationEvent) {
            TAB_SHOWN -> {
                this.currentState = CustomTabsState.SHOWN
            }
            TAB_HIDDEN -> {
                this.currentState = CustomTabsState.HIDDEN
            }
        }
    }

    /**
     * Called on unminimized changed.
     *
     * @param bundle Information about the event.
     */
    override fun onUnminimized(bundle: Bundle) {
        super.onUnminimized(bundle)

        // Unminimizing is treated as the tab being shown again.
        currentState = CustomTabsState.SHOWN
    }

    /**
     * Called when the custom tab has been warmed up.
     */
    override fun onWarmupCompleted(args: Bundle) {
        super.onWarmupCompleted(args)
        // Overwrites any current state, including launched or shown.
        currentState = CustomTabsState.WARMED_UP
    }
}
