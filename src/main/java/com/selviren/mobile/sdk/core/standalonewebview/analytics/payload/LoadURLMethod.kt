/*
 * Holds the HTTP method's name as sent in analytics.
 */
package com.selviren.mobile.sdk.core.standalonewebview.analytics.payload

/**
 * How a URL was loaded into the standalone web view.
 */
internal enum class LoadURLMethod(val value: String) {
    GET("GET"),
    POST("POST")
}
