package com.selviren.mobile.sdk.core.natives.models

/**
 * The kinds of web views the SDK runs, as analytics names them.
 */
internal enum class SDKWebViewType { MAIN, FULLSCREEN, INTERNAL_BROWSER }
