/*
 * Two points in each page load: when it starts and when it finishes.
 */
package com.selviren.mobile.sdk.api.standalonewebview

/**
 * When a [KlarnaUserScript] runs in each page.
 */
enum class KlarnaUserScriptInjectionTime {
    OnPageStarted,
    OnPageFinished
}
