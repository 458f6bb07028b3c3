package com.selviren.mobile.sdk.api.standalonewebview

/**
 * JavaScript the standalone web view runs in every page it loads, at [injectionTime].
 */
data class KlarnaUserScript(val source: String, val injectionTime: KlarnaUserScriptInjectionTime)
