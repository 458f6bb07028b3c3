package com.selviren.mobile.sdk.core.feature.internalbrowser.action.model

/**
 * Defines the structure of the object sent in the request
 * when managing request to show internal browser
 */
internal data class ShowInternalBrowserRequest(val url: String, val hideOnUrls: String?, val source: String)
