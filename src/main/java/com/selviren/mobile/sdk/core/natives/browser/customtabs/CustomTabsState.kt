package com.selviren.mobile.sdk.core.natives.browser.customtabs

/**
 * Where a Custom Tab is in its life, as its launcher and callback see it.
 */
internal enum class CustomTabsState { PREPARED, WARMED_UP, LAUNCHED, SHOWN, HIDDEN, MINIMIZED, DISCONNECTED }
